package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vellefen.brand.util.CONSTANT;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's SsoHandler. The Weibo app that signs in is a device that is not
 * here: in its place the Weibo user signed in at the server behind CONSTANT.getSinaApiHost() hands
 * out the token. authorize asks GET {host}/oauth2/sso?client_id={app key} on a background
 * thread, which answers {"access_token", "expires_in", "uid", "screen_name"}, and reports to the
 * listener on the main thread: onComplete with "access_token", "expires_in", "uid" and "userName",
 * onWeiboException when the server answers with an error, onError when it cannot be reached.
 */
public class SsoHandler {

	private final Weibo mWeibo;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public SsoHandler(Activity activity, Weibo weibo) {
		mWeibo = weibo;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(CONSTANT.getSinaApiHost() + "/oauth2/sso?client_id="
							+ URLEncoder.encode(mWeibo.getAppKey(), "UTF-8"));
					conn = (HttpURLConnection) url.openConnection();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						postException(listener, new WeiboException("HTTP " + code + " from " + url));
						return;
					}
					JSONObject json = new JSONObject(read(conn.getInputStream()));
					final Bundle values = new Bundle();
					values.putString("access_token", json.getString("access_token"));
					values.putString("expires_in", json.getString("expires_in"));
					values.putString("uid", json.getString("uid"));
					values.putString("userName", json.optString("screen_name"));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (JSONException e) {
					postException(listener, new WeiboException(e.getMessage()));
				} catch (final IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(new WeiboDialogError(e.getMessage(), e));
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * The stand-in starts no activity, so no activity result of its own comes back here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	private void postException(final WeiboAuthListener listener, final WeiboException e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(e);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
