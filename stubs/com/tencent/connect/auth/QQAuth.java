package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the Tencent QQ SDK's QQAuth. The stand-in's QQ sign-in keeps no session, so
 * logout has nothing to end; the app clears its stored QQ token itself.
 */
public class QQAuth {

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public void logout(Context context) {
	}
}
