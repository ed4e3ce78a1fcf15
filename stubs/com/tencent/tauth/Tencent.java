package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's Tencent. The QQ app and its sign-in service are not here:
 * loginWithOEM signs the QQ user in at once with a new token, and shareToQzone accepts every share
 * that names its title and target URL. Listeners are called on the main thread, whichever thread
 * made the call.
 */
public class Tencent {

	/** Seconds a token given by loginWithOEM lasts: 90 days. */
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Answers {"ret": 0, "access_token", "expires_in" (seconds, as text)}.
	 */
	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		try {
			final JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", String.valueOf(EXPIRES_IN));
			complete(listener, response);
		} catch (JSONException e) {
			error(listener, new UiError(-1, e.getMessage(), null));
		}
	}

	/**
	 * params carries "req_type", "title", "summary", "targetUrl" and "imageUrl" (a list of paths
	 * or URLs). A share without a title or a target URL is refused.
	 */
	public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
		if (TextUtils.isEmpty(params.getString("title"))
				|| TextUtils.isEmpty(params.getString("targetUrl"))) {
			error(listener, new UiError(-6, "title and targetUrl are required", null));
			return;
		}
		try {
			JSONObject response = new JSONObject();
			response.put("ret", 0);
			response.put("msg", "ok");
			complete(listener, response);
		} catch (JSONException e) {
			error(listener, new UiError(-1, e.getMessage(), null));
		}
	}

	private void complete(final IUiListener listener, final JSONObject response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	private void error(final IUiListener listener, final UiError error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}
}
