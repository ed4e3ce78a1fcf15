package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's WeiboAuthListener: the result of a sign-in, on the main thread.
 */
public interface WeiboAuthListener {

	/**
	 * values holds "access_token", "expires_in" (seconds), "uid" and "userName".
	 */
	public void onComplete(Bundle values);

	public void onError(WeiboDialogError e);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}
