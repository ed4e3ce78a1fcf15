/*
 * Links a Weibo account to the app account that is already signed in, using the Weibo SDK's single
 * sign-on. It falls back to AuthWebViewActivity with type 1 when the SDK is unavailable or returns
 * an invalid token. On success it stores the Weibo id, name, token and absolute expiry in
 * StaticCache and on the current account, writes that account to the database, and finishes with
 * RESULT_OK. No request to the app's server is made here.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;

public class SinaSsoBindActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set in onCreate only when the SDK classes load; it stays null after the web fallback.
	 */
	private SsoHandler mSsoHandler;
	private static final int SINA_OAUTH = 2;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SINA_OAUTH copies the web flow's result. Any other request code is handed to the SSO
		// handler, or ends the activity when there is no handler or no data.
		if(requestCode == SINA_OAUTH) {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}else {
			if(mSsoHandler != null && data != null)
				try{
					mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}catch(NoClassDefFoundError e) {
					Intent intent  = new Intent(SinaSsoBindActivity.this,
							AuthWebViewActivity.class);
					// Each fallback start passes the same type extra of 1.
					intent.putExtra("type", 1);
					startActivityForResult(intent, SINA_OAUTH);
				}
			else this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_sso_activity_layout);

		findViewById(R.id.sina_sso_activity_title_back_icon).setOnClickListener(this);
		
		try{
			Weibo weibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://oauth.example");
			mSsoHandler= new SsoHandler(this, weibo);
			mSsoHandler.authorize(new LoginAuthDialogListener());
		}catch(NoClassDefFoundError e) {
			// SSO library missing: fall back to web authorization
			Intent intent = new Intent(SinaSsoBindActivity.this, 
					AuthWebViewActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, SINA_OAUTH);
		}
		
	}
	
	
	private class LoginAuthDialogListener implements WeiboAuthListener{

		@Override
		public void onComplete(Bundle values) {
			String accessToken = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String sinaId = values.getString("uid");
			// Bundle.getString gives null when userName is absent, and that null is stored as the
			// name.
			String sinaName = values.getString("userName");
			Oauth2AccessToken oAuthToken = new Oauth2AccessToken(accessToken, expires_in);
			// An invalid session switches to the web flow instead of storing anything.
			if(oAuthToken.isSessionValid()) {
				oAuthToken.setToken(accessToken);
				oAuthToken.setExpiresTime(Long.parseLong(expires_in));
				StaticCache.mSinaId = sinaId;
				StaticCache.mSinaName = sinaName;
				StaticCache.SINA_ACCESS_TOKEN = accessToken;
				long expiresIn = oAuthToken.getExpiresTime();
				// When no account is cached, the database's current account is passed to
				// StaticCache.init before the Weibo fields are set on it.
				if(StaticCache.mCurrentAccount == null) {
					DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
					Account account = dbm.queryCurrent();
					StaticCache.init(account);
					dbm.close();
				}
				
				// Absolute expiry in seconds: an expiresIn of 3600 at a clock of 5,000,000 s gives
				// 5,003,600. The same sum goes to the cache and to the account.
				StaticCache.mSinaExpiresTime = System.currentTimeMillis()/1000L + expiresIn;
				StaticCache.mCurrentAccount.setSinaId(sinaId);
				StaticCache.mCurrentAccount.setSinaName(sinaName);
				StaticCache.mCurrentAccount.setSinaAccessToken(accessToken);
				StaticCache.mCurrentAccount.setSinaExpiresTime(System.currentTimeMillis()/1000L + expiresIn);

				DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
				// Writes the account, now carrying the Weibo fields, back to the database with the
				// application context.
				dbm.update(StaticCache.mCurrentAccount, 0);
				dbm.close();
				SinaSsoBindActivity.this.setResult(RESULT_OK);
				SinaSsoBindActivity.this.finish();
			}else {
				Intent intent  = new Intent(SinaSsoBindActivity.this
						,AuthWebViewActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, SINA_OAUTH);
			}
		}
		
		/**
		 * Dialog errors, cancellation and SDK exceptions all finish with no result set, so the
		 * caller receives RESULT_CANCELED.
		 */
		@Override
        public void onError(WeiboDialogError e) {  
        	finish();
        }
        
        @Override
        public void onCancel() {  
        	finish();
        }
        
        @Override
        public void onWeiboException(WeiboException e) {  
        	finish();
        }  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sina_sso_activity_title_back_icon:
			// Back finishes with no result set, which the caller sees as RESULT_CANCELED.
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			break;
		}
	}
}
