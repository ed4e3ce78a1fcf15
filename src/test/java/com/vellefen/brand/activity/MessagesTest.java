/*
 * Tests the message screen and the one-to-one chat screen with two fresh accounts per test. bob
 * acts only through direct API calls made with his token, while amy is the account the screens run
 * as. The first test creates one follow, like, comment, mention and direct message. It then checks
 * which texts each tab shows and how the unread counters that amy's poll reads empty as the tabs
 * are opened. The second test checks the chat's empty-message refusal, emoji input, sending, a
 * reply from bob and a refusal once bob has blacklisted amy. The helpers give a condition for
 * AppRunner.waitFor, find the emoji grid and click the row that holds a view.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Set by signIn at the start of each test; both stay null until then.
	 */
	private Account mBob, mAmy;

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/** Two accounts of their own: the other person's, then amy's, the one signed in on this device. */
	private void signIn(String bob, String amy) throws Exception {
		mBob = AppRunner.signIn(bob);
		mAmy = AppRunner.signIn(amy);
	}

	/** bob, on his own device, calls the stand-in; answers its "response". */
	private Object bob(String path, String... params) throws Exception {
		// Puts bob's token pair in front of the given pairs: bob("notes/like", "note_id", n) sends
		// ["oauth_token", token, "note_id", n], so names and values stay paired.
		String[] all = new String[params.length + 2];
		all[0] = "oauth_token";
		all[1] = mBob.getOauthToken();
		System.arraycopy(params, 0, all, 2, params.length);
		// Returned as Object because "response" may be an array, as for the conversation read
		// below; opt yields null instead of throwing when the key is absent.
		return AppRunner.call(path, all).opt("response");
	}

	/** amy's unread counters, as the poll reads them. */
	private String counters() throws Exception {
		// The counters are compared as JSON text, so the expected strings must match exactly, key
		// order included.
		return AppRunner.call("notify/counter", "oauth_token", mAmy.getOauthToken()).getJSONArray("response").toString();
	}

	@Test
	public void noticesMentionsAndDirectMessagesShowAndTheirCountersResetWhenRead() throws Exception {
		signIn("bob", "amy");
		// One event of each kind for amy: bob follows her, likes and comments on her note,
		// mentions her in a note of his, and sends a direct message.
		String note = AppRunner.postNote(mAmy.getOauthToken(), "my desk");
		bob("friendships/follow", "user_id", mAmy.getUserId());
		bob("notes/like", "note_id", note);
		bob("comments/create", "note_id", note, "content", "nice desk");
		AppRunner.postNote(mBob.getOauthToken(), "hello @amy");
		bob("direct_messages/create", "target_id", mAmy.getUserId(), "text", "hi amy");

		// the counts as the home screen hands them on: likes; follows, mentions and comments; direct messages
		Activity messages = AppRunner.launch(MessageActivity.class, new Intent().putExtra("message_type_count", new int[] { 1, 3, 1 }));
		AppRunner.waitFor(shows(messages, "bob 关注了你", "bob 喜欢了你的照片", "bob : nice desk"));
		// Once the first tab has loaded, the poll reports a single counter left; it empties only
		// after the direct-message tab is opened below.
		AppRunner.waitFor(() -> counters().equals("[{\"type\":9,\"count\":1}]"));
		assertFalse(messages.findViewById(R.id.message_activity_all_message_number).isShown());

		messages.findViewById(R.id.message_activity_my_message_btn).performClick();
		AppRunner.waitFor(shows(messages, "bob 在照片中提到了你"));

		messages.findViewById(R.id.message_activity_dm_btn).performClick();
		AppRunner.waitFor(shows(messages, "bob : hi amy"));
		AppRunner.waitFor(() -> counters().equals("[]"));
		assertFalse(messages.findViewById(R.id.message_activity_dm_number).isShown());
		// find returns the text view, and click climbs from it to the row that handles taps.
		click(BrandScreen.find(messages.getWindow().getDecorView(), "bob : hi amy"));
		Intent chat = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(mBob.getUserId(), chat.getStringExtra("user_id"));
	}

	@Test
	public void chatRefusesAnEmptyMessageSendsOneAndShowsTheOthersReply() throws Exception {
		signIn("bob2", "amy2");
		bob("direct_messages/create", "target_id", mAmy.getUserId(), "text", "hi amy");
		Intent intent = new Intent().putExtra("user_id", mBob.getUserId()).putExtra("user_name", "bob2");
		Activity chat = AppRunner.launch(MessageChatActivity.class, intent);
		AppRunner.waitFor(shows(chat, "hi amy"));

		// The input is still empty, so sending only raises the refusal toast.
		chat.findViewById(R.id.send_imageview).performClick();
		assertEquals("内容不能为空...", ShadowToast.getTextOfLatestToast());

		// an emoji from the panel goes in as its picture
		EditText input = (EditText) chat.findViewById(R.id.send_edittext);
		// Opens the emoji panel; after the settle, the first cell of the first non-empty grid is
		// tapped and must add exactly one ImageSpan to the input.
		chat.findViewById(R.id.expression_imageview).performClick();
		AppRunner.settle(300);
		findGrid(chat.findViewById(R.id.send_expression_layout)).getChildAt(0).performClick();
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		// setText replaces the emoji, so only "hi bob" is sent.
		input.setText("hi bob");
		chat.findViewById(R.id.send_imageview).performClick();
		// Sending finishes on a later pass of the looper, so the test waits for the success toast
		// before it checks that the input is cleared.
		AppRunner.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", input.getText().toString());
		assertTrue(AppRunner.texts(chat).contains("hi bob"));
		// Seen from bob's side the conversation has both messages, newest first, so "hi bob" is at
		// index 0.
		JSONArray conversation = (JSONArray) bob("direct_messages/conversation", "target_id", mAmy.getUserId());
		assertEquals(2, conversation.length());
		assertEquals("hi bob", conversation.getJSONObject(0).getString("text"));

		bob("direct_messages/create", "target_id", mAmy.getUserId(), "text", "how are you");
		// A new chat screen loads the whole conversation, including bob's later reply.
		Activity again = AppRunner.launch(MessageChatActivity.class, intent);
		AppRunner.waitFor(shows(again, "hi amy", "hi bob", "how are you"));

		// someone who has put amy on the black list receives nothing from her
		bob("blacklist/create", "user_id", mAmy.getUserId());
		((EditText) again.findViewById(R.id.send_edittext)).setText("still there?");
		again.findViewById(R.id.send_imageview).performClick();
		AppRunner.waitFor(() -> "不能与该用户私信交流...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppRunner.texts(again).contains("still there?"));
	}

	/**
	 * The condition re-reads the activity's texts on each check, so waitFor sees rows that arrive
	 * after it was built; it holds only when every given text is shown.
	 */
	private static Callable<Boolean> shows(final Activity activity, final String... texts) {
		return () -> AppRunner.texts(activity).containsAll(Arrays.asList(texts));
	}

	/**
	 * Depth-first search for the first GridView that already has children, so empty grids are
	 * passed over; returns null when none is found. The loop's instanceof test ends the search at
	 * leaf views.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView && ((GridView) v).getChildCount() > 0) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = findGrid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** Taps the row that holds the view. */
	private static void click(View v) {
		// The climb stops at the first view, the given one or an ancestor, that has a click
		// listener, and that view gets the click.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
