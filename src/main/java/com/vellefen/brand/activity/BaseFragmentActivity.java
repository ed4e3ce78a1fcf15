package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.SmartBarUtils;
import com.vellefen.brand.util.Util;

/**
 * Base activity that adds the start animations to every launch, keeps its instance on Util's
 * activity stack from onCreate to onDestroy, refreshes screen parameters and reports sessions to
 * MobclickAgent.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_start_enter_ani,
				R.anim.activity_start_exit_ani);
		// The toast comes after the launch and doesn't block it; startActivity below does no
		// network check.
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
		
		// Any exception from SmartBarUtils.hide is swallowed, so onCreate always goes on to the
		// steps below.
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
		// Screen parameters are refreshed on create, restart and resume.
		VellefenPlusApplication.getScreenParams(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VellefenPlusApplication.getScreenParams(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.removeActivityStack(this);
	}
}
