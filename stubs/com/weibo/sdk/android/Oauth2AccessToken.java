package com.weibo.sdk.android;

import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's Oauth2AccessToken: a token with its expiry. The constructor takes
 * expires_in in seconds from now and keeps the expiry as epoch milliseconds; setExpiresTime stores
 * what it is given.
 */
public class Oauth2AccessToken {

	private String mToken;
	private long mExpiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			} catch (NumberFormatException e) {
				mExpiresTime = 0;
			}
		}
	}

	/**
	 * A token is valid when it is not empty and its expiry, if it has one, is still ahead.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken)
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public void setToken(String token) {
		mToken = token;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
