/*
 * Runs background polling for notification counts and turns the results into a single system
 * notification plus app broadcasts. On creation it registers itself as the binder's listener,
 * prepares and starts the poll, and initializes the push SDK; on destroy it stops the poll. The
 * binder hands onNotify the raw JSON array, which is parsed into NotifyMessage objects, summed by
 * type under the user's notification settings, and shown. The binder also calls onMoving, whose
 * count is sent out as a broadcast. Every client that binds gets this same binder.
 */
package com.vellefen.brand.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.igexin.sdk.PushManager;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.activity.SplashPageActivity;
import com.vellefen.brand.bean.NotifyMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotifyService extends Service implements NotifyListener {

	private RemoteServiceBinder mBinder = new RemoteServiceBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// init must run before startPoll, because init creates the Timer and task that startPoll
		// schedules.
		try {
			mBinder.setNotifyListener(this);
			mBinder.init();
			mBinder.startPoll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mBinder.stopPoll();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onNotify(String string) {
		processNotifyContent(string);
	}

	@Override
	public void onMoving(int count) {
		// Only positive counts are broadcast, under "pinco_notify_receiver_key" with the
		// "moving_count" extra.
		if(count > 0){
			Intent intent = new Intent("pinco_notify_receiver_key");
			intent.putExtra("moving_count", count);
			sendBroadcast(intent);
		}
	}
	
	//处理通知内容
	private void processNotifyContent(String content){
		List<NotifyMessage> mNotifies = new ArrayList<NotifyMessage>();
		try {
			JSONArray array = new JSONArray(content);
			NotifyMessage msg;
			int length = array.length();
			for(int i = 0; i < length; i++){
				msg = new NotifyMessage(array.optJSONObject(i));
				mNotifies.add(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing fails, the messages built before the failure are still shown, and the raw
		// content still goes into the broadcast.
		showNotifyView(content, mNotifies);
	}
	
	//显示通知或触发消息
	private void showNotifyView(String content,List<NotifyMessage> notifies){
		int dm = 0;
		int like = 0;
		int comment = 0;
		int follow = 0;
		int mention = 0;
		for(NotifyMessage notify : notifies){
			// A type's count is added only when its setting equals 1; types 5, 6 and 13 all add to
			// the comment total, type 3 is always counted as a mention, and any other type is
			// ignored.
			switch(notify.getType()){
			case 1:
				if(StaticCache.mSettingBean.getFollowNotice() == 1)
					follow += notify.getCount();
				break;
			case 2:
				if(StaticCache.mSettingBean.getPraiseNotice() == 1)
					like += notify.getCount();
				break;
			case 3:
				mention += notify.getCount();
				break;
			case 5:
				if(StaticCache.mSettingBean.getCommentNotice() == 1)
					comment += notify.getCount();
				break;
			case 6:
				if(StaticCache.mSettingBean.getCommentNotice() == 1)
					comment += notify.getCount();
				break;
			case 9:
				if(StaticCache.mSettingBean.getDirectMessages() == 1)
					dm += notify.getCount();
				break;
			case 13:
				if(StaticCache.mSettingBean.getCommentNotice() == 1)
					comment += notify.getCount();
				break;
			}
		}
		// When the like, follow and comment settings are all 0, nothing is posted or broadcast,
		// even if the direct-message or mention totals are positive.
		if(StaticCache.mSettingBean.getPraiseNotice() == 0 && StaticCache.mSettingBean.getFollowNotice() == 0 && StaticCache.mSettingBean.getCommentNotice() == 0)
			return;
		// This runs once per poll with the final totals. Fixed id 102 makes each notification
		// replace the last, and the broadcast goes out once when any total is positive.
		if(like > 0 || dm > 0 || comment > 0 || follow > 0 || mention > 0){
			Notification notification = new Notification(R.drawable.notify_icon, "Pinco品酷",System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent notificationIntent = new Intent(this, SplashPageActivity.class);
			notificationIntent.putExtra("notify", true);
			// Request code 0 with flags 0 hands back the same PendingIntent for every
			// notification; it opens SplashPageActivity with "notify" set to true.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			notification.setLatestEventInfo(this, "Pinco品酷", getDesc(like, dm, follow, comment, mention), contentIntent);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.notify(102, notification);
			
			Intent intent = new Intent("pinco_notify_receiver_key");
			intent.putExtra("result", content);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Joins the positive totals in the order like, comment, mention, follow, direct message,
	 * adding a comma after a part only when some later part is positive. For example, like 2,
	 * mention 1 and the rest 0 give "2", the like text, a comma, "1" and the mention text.
	 */
	private String getDesc(int like,int dm,int follow,int comment,int mention){
		String result = "";
		if(like > 0){
			if(comment > 0 || mention > 0 || follow > 0 || dm > 0)
				result = result + String.valueOf(like) + getResources().getString(R.string.notify_like) + ",";
			else
				result = result + String.valueOf(like) + getResources().getString(R.string.notify_like);
		}
		
		if(comment > 0){
			if(mention > 0 || follow > 0 || dm > 0)
				result = result + String.valueOf(comment) + getResources().getString(R.string.notify_comment) + ",";
			else
				result = result + String.valueOf(comment) + getResources().getString(R.string.notify_comment);
		}
		
		if(mention > 0){
			if(follow > 0 || dm > 0)
				result = result + String.valueOf(mention) + getResources().getString(R.string.notify_mention) + ",";
			else
				result = result + String.valueOf(mention) + getResources().getString(R.string.notify_mention);
		}
		
		if(follow > 0){
			if(dm > 0)
				result = result + String.valueOf(follow) + getResources().getString(R.string.notify_follow) + ",";
			else
				result = result + String.valueOf(follow) + getResources().getString(R.string.notify_follow);
		}
		
		if(dm > 0)
			result = result + String.valueOf(dm) + getResources().getString(R.string.notify_dm);
		
		return result;
	}
}
