package com.vellefen.brand.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.SmartBarUtils;
import com.vellefen.brand.util.Util;

/**
 * Base for plain screens, with the same duties as BaseFragmentActivity: it animates every launch,
 * refreshes screen params and keeps the activity in Util's activity stack until onDestroy.
 * Analytics sessions stay with the screens, which call MobclickAgent with their own page names.
 */
public class BaseActivity extends Activity {

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_start_enter_ani,
				R.anim.activity_start_exit_ani);
		// Only warns. The activity has already been started whether or not a network is connected.
		if (!Util.isNetworkConnected()) {
			Toast.makeText(this, R.string.network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_start_enter_ani,
				R.anim.activity_start_exit_ani);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			SmartBarUtils.hide(getWindow().getDecorView());
		} catch (Exception e) {
		}
		VellefenPlusApplication.getScreenParams(this);
		Util.addActivityStack(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		VellefenPlusApplication.getScreenParams(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VellefenPlusApplication.getScreenParams(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.removeActivityStack(this);
	}
}
