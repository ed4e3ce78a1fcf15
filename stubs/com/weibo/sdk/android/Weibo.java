package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's Weibo: holds the app key that sign-in sends as client_id. The
 * redirect URL is not kept, since the stand-in's sign-in has no web page to redirect.
 */
public class Weibo {

	private static Weibo sInstance;

	private String mAppKey;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		sInstance.mAppKey = appKey;
		return sInstance;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
