package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager. The push service is not here: initialize
 * registers at once, giving this installation a client id (made once, then kept), and hands it to
 * the app in the broadcast that its push receiver reads: the action ACTION_RECEIVE, sent to the
 * app's own receivers, with the extras "action" 10002 and "clientid". No messages are pushed.
 */
public class PushManager {

	public static final String ACTION_RECEIVE = "com.igexin.sdk.action.RECEIVE";
	private static final int GET_CLIENTID = 10002;

	private static PushManager sInstance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
		String clientId = preferences.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientId).commit();
		}
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
