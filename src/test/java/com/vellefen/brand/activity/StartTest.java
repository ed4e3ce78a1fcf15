/*
 * Robolectric tests check what the launcher's splash page leads to. With no account it leads to a
 * four-page welcome pager with a login button. When signed in it leads to home, which downloads a
 * picture to CONSTANT.ADVERTISEMENT_PICTURE_PATH; the next launch then opens AdvertisementActivity
 * after home.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.util.CONSTANT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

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
		// The pager pages and the indicator dots must both number four.
		assertEquals(4, ((ViewGroup) welcome.findViewById(R.id.pointsview)).getChildCount());
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_login_btn).getVisibility());
	}

	@Test
	public void signedInTheLauncherOpensHomeAndTheNextStartShowsTheStartPage() throws Exception {
		AppRunner.signIn("start");
		final File picture = new File(CONSTANT.ADVERTISEMENT_PICTURE_PATH);
		// The picture is deleted first so that the wait below proves this launch wrote it.
		picture.delete();
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		Activity home = AppRunner.next(splash);
		assertTrue(home instanceof BrandActivity);
		// The download is asynchronous, so the test waits for a non-empty file.
		AppRunner.waitFor(() -> picture.length() > 0);

		splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		home = AppRunner.next(splash);
		// On the second launch, home starts the advertisement page, whose image must have a
		// drawable.
		Activity advertisement = AppRunner.next(home);
		assertTrue(advertisement instanceof AdvertisementActivity);
		assertNotNull(((ImageView) advertisement.findViewById(R.id.advertisement_activity_image)).getDrawable());
	}
}
