package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;

/**
 * The launcher. It shows the splash picture for a moment, then sends a signed-in account to
 * BrandActivity, which opens the start-page advertisement itself, and anyone else to
 * WelcomeActivity. NotifyService's notification opens it with the "notify" extra.
 */
public class SplashPageActivity extends BaseActivity {

	private static final int SPLASH_TIME = 1000;

	private Handler mHandler = new Handler();

	private Runnable mRouteRunnable = new Runnable() {
		@Override
		public void run() {
			Intent intent;
			if (StaticCache.mCurrentAccount != null) {
				intent = new Intent(SplashPageActivity.this, BrandActivity.class);
			} else {
				intent = new Intent(SplashPageActivity.this, WelcomeActivity.class);
			}
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_page_activity_layout);
		// Read from the database again, so an account signed in since the process started
		// counts.
		StaticCache.initAccount();
		if (getIntent().getBooleanExtra("notify", false)) {
			MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERecieveRemoteNotification");
		}
		mHandler.postDelayed(mRouteRunnable, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash must not open the next screen afterwards.
		mHandler.removeCallbacks(mRouteRunnable);
	}
}
