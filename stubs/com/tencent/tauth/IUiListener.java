package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's IUiListener: the result of a QQ sign-in or share, on the main
 * thread.
 */
public interface IUiListener {

	/**
	 * response is a JSONObject.
	 */
	public void onComplete(Object response);

	public void onError(UiError error);

	public void onCancel();
}
