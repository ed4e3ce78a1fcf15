package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's WeiboException: the Weibo server answered a sign-in with an error.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
