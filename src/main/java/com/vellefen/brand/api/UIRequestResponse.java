/*
 * Relays RequestResponse callbacks to a UICallback through a Handler, so the UICallback runs on
 * the Looper thread that created this object. Each callback posts a Message whose what code picks
 * the branch. Success carries the text in a Bundle under "result". Timeout and error both become
 * onError with a fixed message.
 */
package com.vellefen.brand.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class UIRequestResponse implements RequestResponse {
	private UICallback uiCallback;
	public static final int REQUEST_SUCCESS = 0;

	public static final int REQUEST_ERROR = 1;

	public static final int REQUEST_TIMEOUT = 2;

	public UIRequestResponse(UICallback cb) {
		uiCallback = cb;
	}

	/**
	 * Bound to the creating thread's Looper; creating this object on a thread without a Looper
	 * throws.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == REQUEST_SUCCESS) {
				String res = msg.getData().getString("result");
				uiCallback.onSuccess(res);
			} else if (msg.what == REQUEST_ERROR) {
				uiCallback.onError("处理异常");
			} else if (msg.what == REQUEST_TIMEOUT) {
				uiCallback.onError("连接超时");
			}
		}
	};

	@Override
	public void onSuccess(String jsonstr) {
		Message msg = handler.obtainMessage(REQUEST_SUCCESS);
		Bundle res = new Bundle();
		res.putString("result", jsonstr);
		msg.setData(res);
		handler.sendMessage(msg);
	}

	@Override
	public void onSocketTimeout() {
		Message msg = handler.obtainMessage(REQUEST_TIMEOUT);
		handler.sendMessage(msg);
	}

	@Override
	public void onError() {
		Message msg = handler.obtainMessage(REQUEST_ERROR);
		handler.sendMessage(msg);
	}

	public interface UICallback {
		public void onSuccess(String jsonstr);

		public void onError(String info);
	}
}
