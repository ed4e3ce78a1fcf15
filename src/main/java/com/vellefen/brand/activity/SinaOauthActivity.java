/*
 * Runs Sina Weibo's OAuth2 authorization-code flow in a WebView, then signs the user in to the
 * app's own server with the resulting Weibo token. The page from buildAuthUrl redirects to a fixed
 * address. AuthClient spots that redirect and takes its code, and getSinaToken exchanges the code
 * for an access token, uid and lifetime. getPincoToken sends these to the server, fills
 * StaticCache with the returned account and writes it to the database as the current account. It
 * then finishes with RESULT_OK, or for new users opens ChannelInterestActivity first. Each failure
 * path posts setResult(RESULT_CANCELED) and finish to the main-looper handler.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestParams;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.UMKey;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaOauthActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Authorization page address; onCreate fills it from buildAuthUrl before initView loads it.
	 */
	private String mUrl = "";
	private WebView mWebView;
	/**
	 * Set from the server's is_new_user flag in getPincoToken; decides whether the interest screen
	 * is shown before finishing.
	 */
	private boolean isNewUser = false;
	private static final int INTEREST = 1;
	/**
	 * Posts work to the main thread so request callbacks can touch views, start activities and
	 * finish, whatever thread delivers them.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login has already succeeded by then, so any result from the interest screen ends
		// this activity with RESULT_OK.
		if(requestCode == INTEREST) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_webview_activity_layout);
		mUrl = buildAuthUrl();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		findViewById(R.id.auth_webview_layout_back).setOnClickListener(this);
		mWebView = (WebView) findViewById(R.id.auth_webview_layout_webview);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		// Routing navigation through AuthClient keeps the final redirect inside this WebView,
		// where onPageStarted can read its query.
		mWebView.setWebViewClient(new AuthClient());
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the title progress bar once loading reports 100 percent.
				if(newProgress >= 100)
					findViewById(R.id.auth_webview_layout_title_progress).setVisibility(View.INVISIBLE);
			}
		});
		// The object exposed to page scripts under the name Oauth declares no methods.
		mWebView.addJavascriptInterface(new InJavaScript(), "Oauth");
	}
	
	private class InJavaScript {
	}
	
	private class AuthClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each link, including the final
			// redirect, in this WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// the redirect carries the authorization code in its "code" query parameter
			if(isRedirectUrl(url)){
				String code = Uri.parse(url).getQueryParameter("code");
				// A non-empty code starts the token exchange, and a non-empty error parameter
				// cancels; a redirect with neither is simply left to load.
				if(!TextUtils.isEmpty(code))
					getSinaToken(code);
				else if(!TextUtils.isEmpty(Uri.parse(url).getQueryParameter("error")))
					finishCanceled();
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		private boolean isRedirectUrl(String url) {
			if(url == null)
				return false;
			Uri uri = Uri.parse(url);
			Uri redirect = Uri.parse("http://oauth.example");
			return redirect.getScheme().equalsIgnoreCase(uri.getScheme())
					&& redirect.getHost().equalsIgnoreCase(uri.getHost())
					&& redirect.getPort() == uri.getPort();
		}
	}
	
	/**
	 * Exchanges the authorization code through sinaOauth2; a timeout, an error or an unparsable
	 * body cancels the activity.
	 */
	private void getSinaToken(String code){
		RequestResponse rs = new RequestResponse() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// optString and optLong yield "" and 0 for missing keys, so a body without
					// these fields still proceeds, with empty values.
					final String token = json.optString("access_token");
					final String uid = json.optString("uid");
					final long expiresIn = json.optLong("expires_in");
					// The server login and the follow request are started together on the main
					// thread, not one after the other.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.setVisibility(View.INVISIBLE);
							MobclickAgent.onEvent(SinaOauthActivity.this, "SINA_AUTH_SUCCESS");
							getPincoToken(token, uid, expiresIn);
							followPincoSinaAccount(token);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					finishCanceled();
				}
			}
			@Override
			public void onSocketTimeout() {
				finishCanceled();
			}
			@Override
			public void onError() {
				finishCanceled();
			}
		};
		RequestImplements.getInstance().sinaOauth2(code, new Request(this, rs));
	}
	
	
	/**
	 * Signs in to the app's server with the Weibo uid, token and lifetime, then stores the
	 * returned account.
	 */
	private void getPincoToken(final String sinaToken, final String sinaId, final long expiresIn){
		RequestResponse rs = new RequestResponse() {
			@Override
			public void onSuccess(String data) {
				// An empty body re-sends the same login request with the same arguments, posted to
				// the main thread.
				if(TextUtils.isEmpty(data)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							getPincoToken(sinaToken, sinaId, expiresIn);
						}
					});
				}else {
					try {
						JSONObject json = new JSONObject(data);
						json = json.optJSONObject("response");
						// A body without a response object counts as a failure.
						if(json == null) {
							finishCanceled();
							return;
						}
						// Clears the previous session's values before the new account's tokens, id
						// and name are copied in.
						StaticCache.reset();
						StaticCache.OAUTH_2_TOKEN = json.optString("oauth2_token");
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
									MobclickAgent.onEvent(SinaOauthActivity.this, UMKey.newUserKey("PINCO_AUTH_SUCCESS", true));
								MobclickAgent.onEvent(SinaOauthActivity.this, "PINCO_AUTH_SUCCESS");
							}
						});
						
						StaticCache.mCurrentAccount.setSinaAccessToken(sinaToken);
						StaticCache.mCurrentAccount.setSinaId(sinaId);
						// Stored as an absolute time in seconds: an expires_in of 7200 at a clock
						// of 1,000,000 s gives 1,007,200.
						StaticCache.mCurrentAccount.setSinaExpiresTime(expiresIn + System.currentTimeMillis() / 1000L);
						StaticCache.mCurrentAccount.setSinaName(sinaName);
						
						DBManager dbm = new DBManager(SinaOauthActivity.this);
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
						// Navigation is posted only after the database writes have finished on the
						// callback's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// New users see ChannelInterestActivity first, and
								// onActivityResult then finishes with RESULT_OK.
								if(isNewUser) {
									Intent intent = new Intent(SinaOauthActivity.this, ChannelInterestActivity.class);
									startActivityForResult(intent, INTEREST);
								}else {
									setResult(RESULT_OK);
									finish();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
						finishCanceled();
					}
				}
				
			}
			@Override
			public void onSocketTimeout() {
				finishCanceled();
			}
			@Override
			public void onError() {
				finishCanceled();
			}
		};
		RequestImplements.getInstance().sinaLoginAccount(sinaId, sinaToken, expiresIn, CONSTANT.APP_ID, 1, new Request(this, rs));
	}
	
	/**
	 * Sends a follow request with the Weibo token. Each callback ignores the outcome, so the login
	 * does not depend on it.
	 */
	private void followPincoSinaAccount(String sinaToken){
		RequestResponse rs = new RequestResponse() {
			@Override
			public void onSuccess(String data) {
				
			}
			
			@Override
			public void onSocketTimeout() {}
			@Override
			public void onError() {}
		};
		RequestImplements.getInstance().sinaFollowUser(sinaToken, "SINA_FOLLOW_UID", new Request(this, rs));
	}

	/**
	 * Posting lets any callback cancel the login, whatever thread it runs on.
	 */
	private void finishCanceled() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Builds the code-flow authorize URL on the host from CONSTANT. With host H, the result is
	 * H/oauth2/authorize? followed by the query that param.parser() builds from these five pairs.
	 */
	private String buildAuthUrl(){
		RequestParams param = new RequestParams();
        param.add("client_id", "YOUR_SINA_APP_KEY");
        param.add("response_type", "code");
        // Must match the address isRedirectUrl checks, or the code is never picked up.
        param.add("redirect_uri", "http://oauth.example");
        param.add("display", "mobile");
        param.add("scope", "all");
        return CONSTANT.getSinaApiHost() + "/oauth2/authorize?" + param.parser(); 
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back leaves with RESULT_CANCELED and the closing animation.
		case R.id.auth_webview_layout_back:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,R.anim.activity_finish_exit_ani);
			break;
		default:
			break;
		}
	} 
}
