package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's IWXAPI: the handle that shares go through.
 */
public interface IWXAPI {

	public boolean registerApp(String appId);

	/**
	 * Passes an intent that WeChat sent back to the handler; false when the intent is not one.
	 */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	public boolean sendReq(BaseReq req);
}
