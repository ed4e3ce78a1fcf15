package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent: no statistics service is here, so the
 * sessions, pages, events and errors that the app reports are only written to the log.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "session resumed: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session paused: " + context.getClass().getSimpleName());
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end: " + page);
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event: " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "event: " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		Log.d(TAG, "event: " + eventId + " " + values);
	}

	public static void onError(Context context, String error) {
		Log.d(TAG, "error: " + error);
	}
}
