/*
 * Holds one API call's method name, URL, parameters, login flag and type, and routes the outcome
 * to a RequestResponse. Callers fill it through a constructor and one of the setParams overloads.
 * The code that runs the call reads these through the getters, then calls postSuccess, postError
 * or postSocketTimeout. postError also maps an error code to a message shown as a toast on the
 * main thread, and the activity is held weakly so a pending request does not keep it alive.
 */
package com.vellefen.brand.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vellefen.brand.VellefenPlusApplication;

import java.lang.ref.WeakReference;

/**
 * 请求基类
 */
public class Request implements Comparable<Request> {
	public static final int NORMAL = -1;
	/**
	 * Starts as NORMAL; only the five-argument setParams and setType change it.
	 */
	private int TYPE = NORMAL;

	public final static int ERROR_UNKNOWN = 0;
	public final static int ERROR_UNKNOWN_HOST = 1;
	public final static int ERROR_PARAMETER = 2;
	public final static int ERROR_TIME_OUT = 3;
	public final static int ERROR_SERVER = 4;

	/**
	 * Stays null with the constructors that take no Activity.
	 */
	private WeakReference<Activity> reference;
	private RequestResponse mResponse;
	private String mUrl;
	private String mMethod;
	private RequestParams mParams;
	private boolean mNeedLogin;

	public Request() {
	}

	public Request(Activity activity) {
		reference = new WeakReference<Activity>(activity);
	}

	public Request(Activity activity, RequestResponse response) {
		reference = new WeakReference<Activity>(activity);
		mResponse = response;
	}

	public Request(RequestResponse response) {
		mResponse = response;
	}

	/**
	 * 请求回调事件参数设置
	 * 
	 * @param response
	 *            请求回调
	 */
	public void setRequestResponse(RequestResponse response) {
		mResponse = response;
	}

	public void setParams(String methods, int type, String url,
			RequestParams params, boolean needLogin) {
		mMethod = methods;
		TYPE = type;
		mUrl = url;
		mParams = params;
		mNeedLogin = needLogin;
	}

	/**
	 * Leaves the type unchanged.
	 */
	public void setParams(String methods, String url, RequestParams params,
			boolean needLogin) {
		mMethod = methods;
		mUrl = url;
		mParams = params;
		mNeedLogin = needLogin;
	}

	/**
	 * Also resets the login flag to false.
	 */
	public void setParams(String methods, String url, RequestParams params) {
		mMethod = methods;
		mUrl = url;
		mParams = params;
		mNeedLogin = false;
	}

	/**
	 * 请求成功时回调
	 * 
	 * @param object
	 *            返回数据
	 */
	public void postSuccess(String object) {
		if (mResponse != null)
			mResponse.onSuccess(object);
	}

	/**
	 * 请求发生错误时回调
	 */
	public void postError(int stateCode, String msg) {
		// onError runs first and receives neither the code nor the message. The code then picks
		// the toast text; ERROR_UNKNOWN and unlisted codes leave it empty, so no toast appears.
		if (mResponse != null)
			mResponse.onError();
		String str = "";
		switch (stateCode) {
		case ERROR_UNKNOWN:
			break;
		case ERROR_UNKNOWN_HOST:
			str = "无法连接服务器,请检查您的网络";
			break;
		case ERROR_PARAMETER:
			str = "请求参数错误";
			break;
		case ERROR_TIME_OUT:
			str = "请求超时";
			break;
		case ERROR_SERVER:
			str = "服务器请求异常，请稍后再试";
			break;
		}
		showError(str);
	}

	/**
	 * Posts the toast to the main looper so this can be called from worker threads; empty messages
	 * are dropped.
	 */
	public void showError(final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					Toast.makeText(VellefenPlusApplication.mContext, msg,
							Toast.LENGTH_SHORT).show();
				}
			};
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public void postSocketTimeout() {
		if (mResponse != null)
			mResponse.onSocketTimeout();
	}

	public Context getContext() {
		// Returns null once the activity has been garbage-collected.
		return reference.get();
	}

	public String getMethods() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isNeedLogin() {
		return mNeedLogin;
	}

	public String getParamsParser() {
		// Serialises the parameters with RequestParams.parser, so setParams must have supplied
		// non-null params first.
		return mParams.parser();
	}

	public RequestParams getParams() {
		return mParams;
	}

	public RequestResponse getResponse() {
		return mResponse;
	}

	@Override
	public int compareTo(Request another) {
		// Every request compares equal to every other, so sorting by this comparison gives no
		// request priority.
		return 0;
	}

	public void setType(int type) {
		this.TYPE = type;
	}

	public int getType() {
		return TYPE;
	}

}
