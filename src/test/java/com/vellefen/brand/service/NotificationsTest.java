/*
 * Tests the polling service's notification, the handling of pushes and a channel banner under
 * Robolectric. setUp starts the backend and keeps the application and its NotificationManager,
 * whose shadow lists the posted notifications. push sends a broadcast shaped like the push
 * service's, with a JSON payload. With an activity in front, the app shows a dialog; after
 * Util.clearActivityStack() it posts a notification instead. screen resolves an intent through the
 * manifest, so each test checks which activity a URI would open.
 */
package com.vellefen.brand.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.activity.AboutActivity;
import com.vellefen.brand.activity.MessageActivity;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.activity.PushNoteDetailActivity;
import com.vellefen.brand.activity.SplashPageActivity;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.activity.TagBrandActivity;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.ChannelBannerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	private Context mApp;
	private NotificationManager mManager;

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		mApp = RuntimeEnvironment.getApplication();
		mManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void thePollPostsANotificationThatOpensTheLauncherAndTheHomeShowsTheBadges() throws Exception {
		Account bob = AppRunner.signIn("pollbob");
		Account amy = AppRunner.signIn("pollamy");
		// The mutual follow and bob's direct message to amy give amy the counts that the poll
		// reports. amy, signed in last, is the current account.
		AppRunner.call("friendships/follow", "oauth_token", amy.getOauthToken(), "user_id", bob.getUserId());
		AppRunner.call("friendships/follow", "oauth_token", bob.getOauthToken(), "user_id", amy.getUserId());
		AppRunner.call("direct_messages/create", "oauth_token", bob.getOauthToken(), "target_id", amy.getUserId(), "text", "hi");

		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		final Activity home = AppRunner.next(splash);
		// Home may start other services first, so started services are read off one by one until
		// the NotifyService action appears.
		Intent started = shadowOf(home).getNextStartedService();
		while (!"com.vellefen.brand.service.NotifyService".equals(started.getAction())) {
			started = shadowOf(home).getNextStartedService();
		}
		// Only create() runs on the service. The waits below show that this alone registers the
		// push client id and posts the notification.
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, started).create();
		// the push service's client id is registered for the account
		AppRunner.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(mApp).getString("pinco_client_id", "").isEmpty());
		// one notification, replaced as the counters add up
		AppRunner.waitFor(() -> shadowOf(mManager).getNotification(102) != null
				&& "1位新粉丝,1条新私信".equals(shadowOf(shadowOf(mManager).getNotification(102)).getContentText().toString()));
		Notification notification = shadowOf(mManager).getNotification(102);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashPageActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notify", false));

		final TextView badge = (TextView) home.findViewById(R.id.brand_activity_left_message_count);
		// The badge shows the sum of the message type counts checked below: 0 + 1 + 1 = 2.
		AppRunner.waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals("1", ((TextView) home.findViewById(R.id.brand_activity_left_moving_new_icon)).getText().toString());

		// read the notices only: back home, the badge counts the unread direct message alone
		home.findViewById(R.id.brand_activity_left_message_icon).performClick();
		Intent messagesIntent = shadowOf(home).getNextStartedActivity();
		assertEquals("[0, 1, 1]", Arrays.toString(messagesIntent.getIntArrayExtra("message_type_count")));
		Activity messages = AppRunner.launch(MessageActivity.class, messagesIntent);
		AppRunner.settle(2000);
		// The messages screen was launched on its own, so its result is handed to home through
		// receiveResult. That runs home's result handling.
		messages.onBackPressed();
		shadowOf(home).receiveResult(messagesIntent, shadowOf(messages).getResultCode(), shadowOf(messages).getResultIntent());
		// With the notices read, only the direct message stays unread: 2 − 1 = 1.
		assertEquals("1", badge.getText().toString());
		// Destroying the service ends its polling before the next test.
		service.destroy();
	}

	/** A push as the push service hands it to the app. */
	private void push(String title, String schema) throws Exception {
		// Title and schema are placed into the payload JSON without escaping, so callers pass
		// values that contain no quotes.
		Intent push = new Intent("com.igexin.sdk.action.RECEIVE").setPackage(mApp.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", ("{\"title\":\"" + title + "\",\"content\":\"see it\",\"schema\":\"" + schema + "\"}").getBytes("UTF-8"));
		mApp.sendBroadcast(push);
		AppRunner.settle(300);
	}

	/** The screen that the manifest gives for the intent. */
	private String screen(Intent intent) {
		// Resolving through the manifest's intent filters shows which activity a URI intent would
		// really open.
		return mApp.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void aPushOrABannerOpensTheScreenThatItsUriNames() throws Exception {
		Account bob = AppRunner.signIn("pushbob");
		AppRunner.signIn("pushamy");
		String note = AppRunner.postNote(bob.getOauthToken(), "look at this");
		String tag = AppRunner.call("tags/create", "oauth_token", bob.getOauthToken(), "tag", "lamps").getJSONObject("response").getString("tag_id");

		// in front: a dialog, whose yes opens the note
		Activity front = AppRunner.launch(AboutActivity.class, new Intent());
		push("pushbob", "weicobrand://note?note_id=" + note);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.yes_or_no_choose_yes).performClick();
		// The dialog's start request is read from the application's shadow.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PushNoteDetailActivity.class.getName(), screen(view));
		final Activity detail = AppRunner.launch(PushNoteDetailActivity.class, view);
		AppRunner.waitFor(() -> AppRunner.texts(detail).contains("look at this"));

		// in the background: a notification each
		Util.clearActivityStack();
		push("a person", "weicobrand://user?user_id=" + bob.getUserId());
		push("a brand", "weicobrand://brand?brand_id=" + tag);
		push("a sticker", "weicobrand://paster?paster_id=1");
		List<Notification> all = shadowOf(mManager).getAllNotifications();
		assertEquals(3, all.size());
		String[] screens = new String[3];
		Intent person = null;
		for (Notification n : all) {
			String title = shadowOf(n).getContentTitle().toString();
			// Each title maps to a fixed slot, so the order of the notifications does not affect
			// the comparison.
			screens[title.equals("a person") ? 0 : title.equals("a brand") ? 1 : 2] = screen(shadowOf(n.contentIntent).getSavedIntent());
			if (title.equals("a person")) {
				person = shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		assertEquals(Arrays.asList(ProfileBrandActivity.class.getName(), TagBrandActivity.class.getName(),
				StickerNotesActivity.class.getName()), Arrays.asList(screens));
		// the pushed profile is the person's
		final Activity profile = AppRunner.launch(ProfileBrandActivity.class, person);
		AppRunner.waitFor(() -> AppRunner.texts(profile).contains("pushbob"));

		// the stand-in's channel banner
		ChannelInfo channel = new ChannelInfo(AppRunner.call("channels/list").getJSONArray("response").getJSONObject(0));
		Activity host = AppRunner.launch(AboutActivity.class, new Intent());
		ListView list = new ListView(host);
		// The banner manager gets the list before the adapter is set and the list is shown. Its
		// banner container is then found inside the list and clicked.
		new ChannelBannerManager(host, list, channel.bannerInfoArray);
		list.setAdapter(new android.widget.ArrayAdapter<String>(host, 0));
		host.setContentView(list);
		AppRunner.settle(300);
		((android.view.ViewGroup) list.findViewById(R.id.channel_banner_container)).getChildAt(0).performClick();
		assertEquals(StickerNotesActivity.class.getName(), screen(shadowOf(host).getNextStartedActivity()));
	}

	@Test
	public void twoPushesWithOneUriEachOpenTheirOwnMessage() throws Exception {
		AppRunner.signIn("pushtwo");
		Util.clearActivityStack();
		// Both pushes carry the same schema, so their content intents differ only in extras. The
		// loop checks that each notification still carries its own push_message, whose title
		// matches the notification's.
		push("first", "weicobrand://paster?paster_id=1");
		push("second", "weicobrand://paster?paster_id=1");
		List<Notification> all = shadowOf(mManager).getAllNotifications();
		assertEquals(2, all.size());
		for (Notification n : all) {
			com.vellefen.brand.bean.PushMessage message = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("push_message");
			assertEquals(shadowOf(n).getContentTitle().toString(), message.title);
		}
	}
}
