/*
 * Runs an OAuth login in a WebView for one of three providers, chosen by the integer type extra,
 * then stores the credentials on the current account and finishes with RESULT_OK. onCreate builds
 * the authorize URL once with buildAuthUrl. AuthClient checks each page start against that type's
 * redirect address using isRedirectUrl. Types 2 and 3 read the token from the URL fragment through
 * decodeUrl, while type 1 exchanges a code through getSinaToken. Credentials are set on
 * StaticCache.mCurrentAccount and saved with DBManager.update.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestParams;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthWebViewActivity extends BaseGestureActivity implements
		View.OnClickListener {
	private String mUrl;
	private WebView mWebView;

	/**
	 * Provider selector, read from the type extra as 1, 2 or 3; any other value builds an empty
	 * URL and matches no redirect.
	 */
	private int TYPE = -1;
	/**
	 * Bound to the main looper, so getSinaToken's success callback can post its database write and
	 * finish onto the UI thread from whichever thread runs it.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_webview_activity_layout);
		TYPE = getIntent().getIntExtra("type", -1);
		mUrl = buildAuthUrl(TYPE);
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
		mWebView.setWebViewClient(new AuthClient());
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Hides the title progress indicator once loading reaches 100; nothing here shows
				// it again for later pages.
				if (progress >= 100) {
					findViewById(R.id.auth_webview_layout_title_progress)
							.setVisibility(View.INVISIBLE);
				}
			}

		});
		mWebView.addJavascriptInterface(new InJavaScript(), "Oauth");
	}

	private class InJavaScript {
	}

	private class AuthClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation stays inside this WebView, so redirects also pass through
			// onPageStarted, where the token is picked up.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The setters below need StaticCache.mCurrentAccount, so when it is empty the current
			// account is first loaded from the database.
			if (StaticCache.mCurrentAccount == null) {
				DBManager db = new DBManager(AuthWebViewActivity.this);
				Account account = db.queryCurrent();
				db.close();
				StaticCache.init(account);
			}
			// Pick the token out of the redirect the provider sends back to
			switch (TYPE) {
			case 1:
				if (isRedirectUrl(url, "http://oauth.photoapp.example")
						&& url.indexOf("code") != -1) {
					String code = url.substring(url.indexOf("=") + 1);
					getSinaToken(code);
				}
				break;
			case 2:
				if (isRedirectUrl(url, "http://plus.photoapp.example")
						&& url.indexOf("access_token") != -1) {
					// Types 2 and 3 return the token in the fragment, so only the part after '#'
					// is decoded, e.g. access_token=t&expires_in=3600&openid=o.
					url = url.substring(url.indexOf("#") + 1);
					Bundle bundle = decodeUrl(url);

					StaticCache.mCurrentAccount.setTencentId(bundle.getString(
							"openid", ""));
					StaticCache.mCurrentAccount.setTencentToken(bundle
							.getString("access_token", ""));
					long expiresTime = Long.parseLong(bundle
							.getString("expires_in"));
					// expires_in is in relative seconds and becomes an absolute epoch-seconds
					// expiry: 3600 at a clock of 1,000,000 s stores 1,003,600.
					expiresTime += System.currentTimeMillis() / 1000;
					StaticCache.mCurrentAccount
							.setTencentExpiresIn(expiresTime);
					DBManager dbManager = new DBManager(
							VellefenPlusApplication.mContext);
					// The second argument differs for each provider: 1 here, 2 for type 3 and 0
					// for type 1.
					dbManager.update(StaticCache.mCurrentAccount, 1);
					dbManager.close();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.activity_finish_enter_ani,
							R.anim.activity_finish_exit_ani);
				}
				break;
			case 3:
				if (isRedirectUrl(url,
						"http://qzs.qq.com/open/mobile/login/proxy.html")
						&& url.indexOf("openid") != -1) {
					url = url.substring(url.indexOf("#") + 1);
					Bundle bundle = decodeUrl(url);
					StaticCache.mCurrentAccount.setQzoneId(bundle.getString(
							"openid", ""));
					StaticCache.mCurrentAccount.setQzoneToken(bundle
							.getString("access_token", ""));
					long expiresTime = Long.parseLong(bundle
							.getString("expires_in"));
					expiresTime += System.currentTimeMillis() / 1000;
					StaticCache.mCurrentAccount.setQzoneExpiresIn(expiresTime);
					DBManager dbManager = new DBManager(
							VellefenPlusApplication.mContext);
					dbManager.update(StaticCache.mCurrentAccount, 2);
					dbManager.close();
					setResult(RESULT_OK);
					finish();
					overridePendingTransition(R.anim.activity_finish_enter_ani,
							R.anim.activity_finish_exit_ani);
				}
				break;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private static boolean isRedirectUrl(String url, String redirectUri) {
		if (url == null || !url.startsWith(redirectUri)) {
			return false;
		}
		if (url.length() == redirectUri.length()) {
			return true;
		}
		char next = url.charAt(redirectUri.length());
		return next == '/' || next == '?' || next == '#';
	}

	private String buildAuthUrl(int TYPE) {
		String url = "";
		RequestParams params = new RequestParams();
		switch (TYPE) {
		case 1:
			params.add("client_id", "YOUR_SINA_CLIENT_ID");
			params.add("response_type", "code");
			params.add("redirect_uri", "http://oauth.photoapp.example");
			params.add("display", "mobile");
			url = CONSTANT.getSinaApiHost() + "/oauth2/authorize?" + params.parser();
			break;
		case 2:
			params.add("response_type", "token");
			params.add("client_id", "YOUR_TENCENT_CLIENT_ID");
			params.add("redirect_uri",
					"http://plus.photoapp.example");
			url = CONSTANT.getQqApiHost() + "/cgi-bin/oauth2/authorize?"
					+ params.parser();
			break;
		case 3:
			params.add("response_type", "token");
			params.add("client_id", "YOUR_QZONE_CLIENT_ID");
			params.add("redirect_uri",
					"http://qzs.qq.com/open/mobile/login/proxy.html");
			params.add("scope", "get_user_info,add_share");
			params.add("display", "mobile");
			url = CONSTANT.getQqApiHost() + "/oauth2.0/authorize?"
					+ params.parser();
			break;
		default:

			break;
		}

		return url;
	}

	/**
	 * Splits a query or fragment on '&' and each piece on '='; pieces that don't split into
	 * exactly two parts, such as a=b=c or a bare key, are skipped. Keys and values are URL-decoded
	 * as UTF-8, falling back to the default decoder if that charset is rejected.
	 */
	public Bundle decodeUrl(String url) {
		Bundle params = new Bundle();
		if (null != url) {
			String array[] = url.split("&");
			for (String parameter : array) {
				if (TextUtils.isEmpty(parameter)) {
					continue;
				}
				String v[] = parameter.split("=");
				if (v.length == 2) {
					try {
						params.putString(URLDecoder.decode(v[0], "utf8"),
								URLDecoder.decode(v[1], "utf8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						params.putString(URLDecoder.decode(v[0]),
								URLDecoder.decode(v[1]));
					}
				}
			}
		}
		return params;
	}

	/**
	 * Exchanges the authorization code through RequestImplements.sinaOauth2; on success the token,
	 * uid and absolute expiry are set on the current account before the database write.
	 */
	private void getSinaToken(String code) {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					String accessToken = object.optString("access_token");
					String sinaId = object.optString("uid");
					// Same relative-to-absolute conversion as in AuthClient; a missing field gives
					// 0 from optLong, so the expiry is just the current time.
					long expiresTime = object.optLong("expires_in")
							+ System.currentTimeMillis() / 1000;
					StaticCache.mCurrentAccount.setSinaAccessToken(accessToken);
					StaticCache.mCurrentAccount.setSinaId(sinaId);
					StaticCache.mCurrentAccount.setSinaExpiresTime(expiresTime);
					handler.post(new Runnable() {

						@Override
						public void run() {
							DBManager db = new DBManager(
									VellefenPlusApplication.mContext);
							db.update(StaticCache.mCurrentAccount, 0);
							db.close();
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
			}

			@Override
			public void onSocketTimeout() {

			}

		};
		RequestImplements.getInstance().sinaOauth2(code,
				new Request(this, response));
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
		if (v.getId() == R.id.auth_webview_layout_back) {
			// RESULT_CANCELED tells the caller that no credentials were stored.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
		}
	}
}
