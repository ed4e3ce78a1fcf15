package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	@Test
	public void withoutAccountTheLauncherShowsTheWelcomeIntroduction() throws Exception {
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		Activity welcome = AppRunner.next(splash);
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) welcome.findViewById(R.id.pointsview)).getChildCount());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_login_btn).getVisibility());
	}
}
