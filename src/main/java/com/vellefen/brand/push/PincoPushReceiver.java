/*
 * Handles push broadcasts by switching on the intent's "action" extra. For action 10001 it parses
 * the byte payload into a PushMessage, but only if the database holds a current account with a
 * non-empty OAuth2 token. When the app process is in the foreground, the message appears as a
 * yes/no dialog over the top activity. Otherwise it becomes a system notification, posted once its
 * large icon has loaded or been replaced by the bundled default. For action 10002 it registers the
 * client id with the server and stores it in default shared preferences once registration
 * succeeds.
 */
package com.vellefen.brand.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.PushMessage;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import org.json.JSONException;

public class PincoPushReceiver extends BroadcastReceiver {
	
	/**
	 * Fetched on first use by notifyPushMessage and reused for later notifications from this
	 * receiver instance.
	 */
	private NotificationManager cNmanager;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			DBManager dbm = new DBManager(context);
			Account ac = dbm.queryCurrent();
			if(ac == null || TextUtils.isEmpty(ac.getOauth2Token())){
				break;
			}
			byte[] payload = bundle.getByteArray("payload");
			if(payload != null) {
				// The bytes are decoded with the platform default charset; a JSONException from
				// PushMessage is logged and the message is dropped.
				String data = new String(payload);
				try {
					final PushMessage pushMessage = new PushMessage(data);
					// Only messages that pass isVellefenBrandUri are shown; any other payload is
					// ignored silently.
					if(pushMessage.isVellefenBrandUri()) {
						if(Util.isProcessFrontground(context)){
							// The last entry of Util.mActivities is used as the host for the
							// dialog; if that activity is finishing, neither a dialog nor a
							// notification appears.
							Activity activity = Util.mActivities.get(Util.mActivities.size() - 1);
							if(activity != null && !activity.isFinishing()){
								final YesOrNoDialog dialog = new YesOrNoDialog(activity, pushMessage.title, pushMessage.content, 
										context.getResources().getString(R.string.yes), 
										context.getResources().getString(R.string.no), 
										-1);
								dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
									
									@Override
									public void onYesListener() {
										dialog.dismiss();
										try {
											// FLAG_ACTIVITY_NEW_TASK is required because the
											// receiver's context is not an activity; if no
											// activity handles the schema URI, the exception is
											// only logged.
											Intent intent = new Intent("com.vellefen.brand.VIEW",
													Uri.parse(pushMessage.schema));
											intent.putExtra("push_message", pushMessage);
											intent.putExtra("notify", true);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										} catch (ActivityNotFoundException anfe) {
											anfe.printStackTrace();
										}
									}

									@Override
									public void onNoListener() {
										
									}
								});
								dialog.show();
							}
							
						} else {
							// Without a large icon URL the bundled default bitmap is used at once
							// and no image is loaded.
							if(pushMessage.isLargeIconUrlEmpty()){
								notifyPushMessage(context,setPushMessageIcon(pushMessage, getDefaultLargeIcon(context)));
							}else{
								VolleyManager.loadImage(pushMessage.large_icon, new ImageLoader.ImageListener() {
									
									@Override
									public void onErrorResponse(VolleyError error) {
										// A failed image load still posts the notification, using
										// the default icon.
										notifyPushMessage(context,setPushMessageIcon(pushMessage, getDefaultLargeIcon(context)));
									}
									
									@Override
									public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
										Bitmap bitmap = response.getBitmap();
										// Volley can call onResponse with a null bitmap while the
										// image is still loading; skipping that call means the
										// notification is posted when the real bitmap arrives.
										if(bitmap != null){
											notifyPushMessage(context,setPushMessageIcon(pushMessage, bitmap));
										}
									}
								});
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case 10002:
			final String cid = bundle.getString("clientid");
			if(!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(StaticCache.mUserId)){
				final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// The id is cleared before the request and written back only in onSuccess, so
				// after a failed or timed-out registration no client id stays stored.
				preferences.edit().putString("pinco_client_id", "").commit();
				RequestResponse response = new RequestResponse() {
					
					@Override
					public void onSuccess(String result) {
						preferences.edit().putString("pinco_client_id", cid).commit();
					}
					
					@Override
					public void onSocketTimeout() {
					}
					
					@Override
					public void onError() {
						
					}
				};
				RequestImplements.getInstance().registerClientId(cid, StaticCache.mUserId, new Request(response));
			}
			break;
		case 10006:
			// Action 10006 only shows a short toast with fixed text.
			Toast.makeText(context, "PushConsts.THIRDPART_FEEDBACK", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	private void notifyPushMessage(Context context,PushMessage pushMessage) {
		if (cNmanager == null) {
			cNmanager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Auto-cancel removes the notification when tapped; the large icon is the bitmap set
		// earlier by setPushMessageIcon.
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(
				context).setAutoCancel(true)
				.setContentText(pushMessage.content)
				.setContentTitle(pushMessage.title)
				.setLargeIcon(pushMessage.largeBitmap)
				.setTicker("Pinco品酷");

		Intent pIntent = new Intent("com.vellefen.brand.VIEW",
				Uri.parse(pushMessage.schema));
		pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pIntent.putExtra("push_message", pushMessage);

		// The intents differ only by their data URI, so each PendingIntent gets its own request
		// code to keep the extras of every push apart.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
				pIntent, PendingIntent.FLAG_ONE_SHOT);

		// FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a tap opens the schema URI a
		// single time.
		nBuilder.setContentIntent(contentIntent);
		// The small icon and sound are set on the built Notification's fields; OR-ing
		// DEFAULT_SOUND keeps any defaults already present.
		Notification notification = nBuilder.build();

		notification.icon = R.drawable.notify_icon;
		notification.defaults |= Notification.DEFAULT_SOUND;

		Long tm = System.currentTimeMillis();
		// The current time in milliseconds is cut to its low 32 bits, so each push normally gets
		// its own id and appears beside earlier ones instead of replacing them.
		int sseed = (int) tm.longValue();

		cNmanager.notify(sseed, notification);
	}
	
	private Bitmap getDefaultLargeIcon(Context context){
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.push_notify_icon);
	}
	
	/**
	 * Sets the bitmap on the given message itself and returns that same object, so the result can
	 * be passed straight to notifyPushMessage.
	 */
	private PushMessage setPushMessageIcon(PushMessage pushMessage,Bitmap bitmap){
		pushMessage.largeBitmap = bitmap;
		return pushMessage;
	}
}
