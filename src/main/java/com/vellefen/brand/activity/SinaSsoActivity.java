/*
 * Signs the user in through the Weibo SDK's single sign-on, then logs in to the app's server with
 * the Weibo token. When SSO is unavailable or its token is invalid, it falls back to
 * SinaOauthActivity. onCreate starts SsoHandler.authorize; the SDK's answer arrives in
 * onActivityResult, goes to authorizeCallBack, and reaches LoginAuthDialogListener with the token.
 * getBindAccounts sends the token to the server with limited retries, fills StaticCache and the
 * account database, and finishes with RESULT_OK, opening ChannelInterestActivity first for new
 * users. The web fallback is started for result SINA_OAUTH, and its outcome is passed straight
 * back to this activity's caller.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.UMKey;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SinaSsoActivity extends BaseGestureActivity implements View.OnClickListener{
	 
	/**
	 * Set in onCreate only when the SDK classes load; it stays null after the web fallback.
	 */
	private SsoHandler mSsoHandler;
	private boolean isNewUser = false;
	private static final int INTEREST = 1;
	private static final int SINA_OAUTH = 2;
	/**
	 * Main-looper handler that request callbacks use for UI work and for finishing.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// INTEREST ends as a success whatever the interest screen returns. SINA_OAUTH copies the
		// web flow's result. Any other request code is treated as the SSO handler's.
		if(requestCode == INTEREST) {
			setResult(RESULT_OK);
			finish();
		}else if(requestCode == SINA_OAUTH) {
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}else {
			// A result with no data, or with no SSO handler, ends this activity with no result
			// set, which the caller sees as RESULT_CANCELED.
			if(mSsoHandler != null && data != null) 
				try{
					mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}catch(NoClassDefFoundError e){
					Intent intent = new Intent(SinaSsoActivity.this,SinaOauthActivity.class);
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
		}catch(NoClassDefFoundError e){
			// SSO library missing: fall back to web authorization
			Intent intent = new Intent(SinaSsoActivity.this, SinaOauthActivity.class);
			startActivityForResult(intent, SINA_OAUTH);
		}
	}
	
	private class LoginAuthDialogListener implements WeiboAuthListener {  
		
        @Override
        public void onComplete(Bundle values) {  
            String token = values.getString("access_token");  
            String expires_in = values.getString("expires_in");
            final String sinaId = values.getString("uid");
            
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            // Only a valid session goes on to the server login; otherwise the web flow takes over.
            if (accessToken.isSessionValid()) {
				accessToken.setToken(token);
				accessToken.setExpiresTime(Long.parseLong(expires_in));
				// getBindAccounts later adds this value to the current time in seconds to get the
				// stored expiry.
				final long expiresIn = accessToken.getExpiresTime();
				MobclickAgent.onEvent(SinaSsoActivity.this, "SINA_AUTH_SUCCESS");
				getBindAccounts(sinaId, token, expiresIn);
			}else {
				Intent intent = new Intent(SinaSsoActivity.this, SinaOauthActivity.class);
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
    };  
	
	/**
	 * Shared across calls and never reset. Starting at 3, empty bodies and socket timeouts together
	 * trigger at most three more requests (at index 3, 2 and 1), four in all.
	 */
	private int index = 3;
	/**
	 * Logs in to the app's server with the Weibo uid, token and lifetime, then makes the returned
	 * account the cached and stored current account.
	 */
	private void getBindAccounts(final String sinaId, final String token, final long expiresIn){
		RequestResponse requestResponse = new RequestResponse(){

			@Override
			public void onSuccess(String data) {
				// An empty body posts a retry; the posted runnable checks index and then
				// decrements it.
				if(TextUtils.isEmpty(data)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// retry while attempts remain
							if(index > 0) getBindAccounts(sinaId, token, expiresIn);
							else handler.removeCallbacks(this);
							// This runs after either branch, so index keeps dropping below zero on
							// further empty bodies.
							index -- ;
						}
					});
				}else{
					try {
						JSONObject json = new JSONObject(data);
						json = json.optJSONObject("response");
						// A body without a response object ends the attempt as a failure.
						if(json == null) {
							finishWithFailure();
							return;
						}
						// Clears the previous session's values before the new account's tokens, id
						// and name are copied in.
						StaticCache.reset();
						
						StaticCache.mCurrentAccount = new Account(json);
						StaticCache.OAUTH_TOKEN = StaticCache.mCurrentAccount.getOauthToken();
						StaticCache.OAUTH_2_TOKEN = StaticCache.mCurrentAccount.getOauth2Token();
						StaticCache.OAUTH_TOKEN_SECRET = StaticCache.mCurrentAccount.getOauthTokenSecret();
						StaticCache.mUserId = StaticCache.mCurrentAccount.getUserId();
						StaticCache.mName = StaticCache.mCurrentAccount.getName();
						
						String sinaName = "";
						// sinaName stays empty when user is absent or null.
						if(!json.isNull("user"))
							sinaName = json.optJSONObject("user").optString("sina_name");
						
						isNewUser = json.optBoolean("is_new_user");
						StaticCache.mIsNewUser = isNewUser;
						// New accounts get a creation time of now, in Unix seconds.
						if(isNewUser) 
							StaticCache.mCurrentAccount.setCreateTime(System.currentTimeMillis() / 1000L);
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(isNewUser)
									MobclickAgent.onEvent(SinaSsoActivity.this, UMKey.newUserKey("PINCO_AUTH_SUCCESS", true));
								MobclickAgent.onEvent(SinaSsoActivity.this, "PINCO_AUTH_SUCCESS");
							}
						});
						
						StaticCache.mCurrentAccount.setSinaAccessToken(token);
						StaticCache.mCurrentAccount.setSinaId(sinaId);
						// Absolute expiry in seconds: an expiresIn of 3600 at a clock of 2,000,000
						// s gives 2,003,600.
						StaticCache.mCurrentAccount.setSinaExpiresTime(expiresIn + System.currentTimeMillis() / 1000L);
						StaticCache.mCurrentAccount.setSinaName(sinaName);
						
						DBManager dbm = new DBManager(SinaSsoActivity.this);
						// An account already stored under this user id is updated and made
						// current; otherwise it is inserted and made current.
						if(dbm.queryAccount(StaticCache.mCurrentAccount.getUserId()) != null) {
							dbm.update(StaticCache.mCurrentAccount, 10);
							dbm.update(StaticCache.mCurrentAccount, 0);
							dbm.changeCurrentAccount(StaticCache.mCurrentAccount);
						}else {
							dbm.insert(StaticCache.mCurrentAccount);
							dbm.changeCurrentAccount(StaticCache.mCurrentAccount);
						}
						dbm.close();
						// Navigation is posted last, after the database writes; new users pass
						// through the interest screen first.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(isNewUser) {
									Intent intent = new Intent(SinaSsoActivity.this, ChannelInterestActivity.class);
									startActivityForResult(intent, INTEREST);
								}else {
									setResult(RESULT_OK);
									finish();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						finishWithFailure();
					} catch (Exception e) {
						e.printStackTrace();
						finishWithFailure();
					}
				}
			}

			@Override
			public void onSocketTimeout() {
				// While attempts remain, a socket timeout re-sends the same login request with this same callback.
				if(index > 0) {
					index -- ;
					// Passing this same callback means further timeouts and empty bodies keep
					// drawing on the one shared counter.
					RequestImplements.getInstance().sinaLoginAccount(sinaId, token, expiresIn, CONSTANT.APP_ID,
								1, new Request(SinaSsoActivity.this, this));
				} else {
					finishWithFailure();
				}
			}

			@Override
			public void onError() {
				// Errors fail at once, with no retry.
				finishWithFailure();
			}
		};
		RequestImplements.getInstance().sinaLoginAccount(sinaId, token, expiresIn, CONSTANT.APP_ID,
								1, new Request(SinaSsoActivity.this, requestResponse));
	}

	
	/**
	 * Posting lets any callback cancel the login, whatever thread it runs on.
	 */
	private void finishWithFailure() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public String getDateStr(String pattern, Date date){
		String result = null;
		if (date != null) {
			 SimpleDateFormat df = new SimpleDateFormat(pattern);
			 result =df.format(date); 
		}
		return result;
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
