package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. WeChat is an app that is not here: the handle it
 * makes accepts each share of a registered app that carries a message with a picture, page or
 * video, and WeChat never sends anything back.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(appId);
	}

	private static class StandInApi implements IWXAPI {

		private final String mAppId;
		private boolean mRegistered;

		StandInApi(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mRegistered = !TextUtils.isEmpty(appId) && appId.equals(mAppId);
			return mRegistered;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!mRegistered || !(req instanceof SendMessageToWX.Req)) {
				return false;
			}
			WXMediaMessage message = ((SendMessageToWX.Req) req).message;
			return message != null && message.mediaObject != null;
		}
	}
}
