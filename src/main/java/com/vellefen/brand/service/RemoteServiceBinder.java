/*
 * Binder that polls the server for counts on a background Timer and passes the results to a
 * NotifyListener. init builds the Timer and its task. startPoll runs the task after 1000 ms and
 * then every CYCLE_TIME ms, and stopPoll cancels the Timer. Each run first makes sure a user id is
 * known, loading the current account from the database into StaticCache if needed. It then
 * requests the notification counts and the moving count.
 */
package com.vellefen.brand.service;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.NotifyMessage;
import com.vellefen.brand.db.DBManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteServiceBinder extends NotifyBinder.Stub {

	private Timer mTimer;
	private TimerTask mTimerTask;
	private NotifyListener mListener;
	// 轮询间隔，2分钟
	private static final int CYCLE_TIME = 1000 * 60 * 2;

	/**
	 * 设置消息的通知
	 * 
	 * @param listener
	 */
	public void setNotifyListener(NotifyListener listener) {
		this.mListener = listener;
	}

	@Override
	public void init() throws RemoteException {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Without a user id in StaticCache, the current database account fills it in; with
				// no account, nothing is requested on this run.
				if (!TextUtils.isEmpty(StaticCache.mUserId)) {
					StaticCache.changeSettingConf();
					loadNotifyCount();
					loadMovingCount();
				} else {
					DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
					Account ac = dbm.queryCurrent();
					if (ac != null) {
						StaticCache.init(ac);
						loadNotifyCount();
						loadMovingCount();
					}
					dbm.close();
				}
			}
		};
	}

	@Override
	public void startPoll() throws RemoteException {
		mTimer.schedule(mTimerTask, 1000, CYCLE_TIME);
	}

	@Override
	public void stopPoll() throws RemoteException {
		// A cancelled java.util.Timer accepts no new tasks, so polling can restart only after init
		// builds a new Timer and task.
		mTimer.cancel();
	}

	/**
	 * 获取未处理的消息通知数
	 */
	private void loadNotifyCount() {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					SharedPreferences preferences = VellefenPlusApplication.mContext.getSharedPreferences("pinco_notify_cache_count_key", 0);
					int cacheCount = preferences.getInt("pinco_notify_cache_count", 0);
					// The raw reply is stored before parsing, so it is kept even when the count is
					// unchanged or parsing fails.
					preferences.edit().putString("pinco_notify_cache_content", result).commit();
					Log.w("notify_result", "result = " + result);
					int mCount = 0;
					JSONArray array = new JSONArray(result);
					int length = array.length();
					NotifyMessage msg = null;
					for (int i = 0; i < length; i++) {
						msg = new NotifyMessage(array.optJSONObject(i));
						mCount += msg.getCount();
					}
					// The listener is called only when the summed count differs from the cached
					// one and the new sum is positive. With 3 cached, a sum of 3 does nothing, 5
					// stores 5 and calls onNotify, and 0 stores 0 without a call.
					if (cacheCount != mCount) {
						cacheCount = mCount;
						preferences.edit().putInt("pinco_notify_cache_count", cacheCount).commit();
						if(mCount > 0 && mListener != null)
							mListener.onNotify(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			}

			@Override
			public void onSocketTimeout() {
			}

			@Override
			public void onError() {

			}

		};
		RequestImplements.getInstance().getNotifyCounter(StaticCache.mUserId, new Request(null, response));
	}
	
	private void loadMovingCount(){
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object != null && !object.isNull("response")) {
						int count = object.optJSONObject("response").optInt("count");
						if(count > 0 && mListener != null){
							mListener.onMoving(count);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSocketTimeout() {

			}

			@Override
			public void onError() {

			}
		};
		RequestImplements.getInstance().getFriendsNotifyCount(StaticCache.mUserId, 0, new Request(null, response));
	}

}
