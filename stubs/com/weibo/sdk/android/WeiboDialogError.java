package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's WeiboDialogError: a sign-in could not reach the Weibo server.
 */
public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message, Throwable cause) {
		super(message, cause);
	}
}
