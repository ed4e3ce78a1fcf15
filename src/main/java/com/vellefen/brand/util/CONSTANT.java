package com.vellefen.brand.util;

import android.os.Environment;

/**
 * The app's keys, its picture folders and the addresses of the servers it talks to.
 */
public class CONSTANT {
	/** consumer key and secret that sign the app's requests (RequestUtil) */
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String KEY_SECRET = "YOUR_APP_SECRET";

	/** Weibo app key, secret and redirect URI of the authorization code exchange */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static final String SINA_REDIRECT_URL = "http://oauth.example";

	/** QQ app id, the oauth_consumer_key of the QZone calls */
	public static final String QQ_APP_ID = "YOUR_QZONE_APP_ID";

	/** folder of the pictures that the app takes, cuts, filters and shares */
	public static final String PICTURE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/vellefen/picture/";

	/** the start page advertisement, saved as "advertisement" in PICTURE_PATH */
	public static final String ADVERTISEMENT_PICTURE_PATH = PICTURE_PATH + "advertisement";

	/**
	 * The app's API base URL, without a trailing slash: the system property "vellefen.api_url", read
	 * at each call.
	 */
	public static String getApiUrl() {
		return setting("vellefen.api_url", "http://localhost:8080");
	}

	/** the Weibo API host: the system property "vellefen.sina_api_host" */
	public static String getSinaApiHost() {
		return setting("vellefen.sina_api_host", "https://api.weibo.com");
	}

	/** the QQ API host: the system property "vellefen.qq_api_host" */
	public static String getQqApiHost() {
		return setting("vellefen.qq_api_host", "https://graph.qq.com");
	}

	private static String setting(String key, String defaultValue) {
		String value = System.getProperty(key, defaultValue);
		while (value.endsWith("/")) {
			value = value.substring(0, value.length() - 1);
		}
		return value;
	}
}
