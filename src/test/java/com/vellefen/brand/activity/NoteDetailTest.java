/*
 * Tests the note detail screen as bob, who is signed in on the device and follows amy. amy acts
 * only through API calls made with her token. open() starts the app and taps the comment button on
 * the first row of the home list, so each test posts the note it needs last and then opens it.
 * Results are checked on the server through show(), and through StoreAccess for reports and shared
 * posts. The tests cover comments and replies, deleting, back and next, likes and the likers list,
 * report, share and delete, adding tags (including a failed search), opening a note from its link,
 * and mention links.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.fragment.HomepageFragment;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.view.AddTagDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {
	private Account mMe;
	private String mAmy;

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		// amy only gets an account, and mAmy keeps just her token; bob, signed in after her, is
		// the account the screens run as.
		JSONObject amy = BrandScreen.account("nd_amy");
		mAmy = amy.getString("oauth_token");
		mMe = AppRunner.signIn("nd_bob");
		AppRunner.call("friendships/follow", "oauth_token", mMe.getOauthToken(), "user_id", amy.getString("user_id"));
	}

	/**
	 * The note as bob sees it on the server; its comment array, tags and like_c are what the tests
	 * check.
	 */
	private JSONObject show(String note) throws Exception {
		return AppRunner.call("notes/show", "oauth_token", mMe.getOauthToken(), "note_id", note).getJSONObject("response");
	}

	/** Starts the app and taps the comment button of the newest note of the home timeline. */
	private static Activity open() throws Exception {
		FragmentActivity brand = BrandScreen.start();
		// Row 0 is the newest note in bob's home list, which is why each test posts the note it
		// wants just before calling open.
		BrandScreen.row(BrandScreen.list(brand, HomepageFragment.class), 0)
				.findViewById(R.id.note_list_big_item_comment_btn).performClick();
		Activity detail = AppRunner.next(brand);
		AppRunner.settle(1500);
		return detail;
	}

	/**
	 * Fills the comment box and taps send; the 1000 ms settle lets the request finish before the
	 * server is read.
	 */
	private static void send(Activity detail, String text) throws Exception {
		((EditText) detail.findViewById(R.id.note_detail_activity_comment_layout_input)).setText(text);
		detail.findViewById(R.id.note_detail_activity_comment_layout_send_btn).performClick();
		AppRunner.settle(1000);
	}

	/** The view of the dialog shown last with that id, or that tag (the more dialog's actions). */
	private static View dialog(int idOrTag) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Numbers above 100 are looked up as view ids and the rest as tags; the more dialog's
		// actions are tagged 0, 4 and 5 here, and findViewWithTag finds them by the boxed Integer.
		return idOrTag > 100 ? root.findViewById(idOrTag) : root.findViewWithTag(idOrTag);
	}

	/**
	 * Joins the comment texts, each followed by '|': ["first", "thanks"] gives "first|thanks|",
	 * and an empty array gives "".
	 */
	private static String contents(JSONArray comments) throws Exception {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < comments.length(); i++) {
			out.append(comments.getJSONObject(i).getString("content")).append('|');
		}
		return out.toString();
	}

	@Test
	public void commentsRepliesAndPaging() throws Exception {
		AppRunner.postNote(mAmy, "nd chair");
		// desk is posted after chair, so desk is what open() shows and chair is the next note
		// reached below.
		String desk = AppRunner.postNote(mAmy, "nd desk");
		AppRunner.call("comments/create", "oauth_token", mAmy, "note_id", desk, "content", "first");
		Activity detail = open();
		assertTrue(AppRunner.texts(detail).contains("nd desk"));
		View options = detail.findViewById(R.id.note_detail_activity_bottom_option_layout);
		// The option bar starts out hidden.
		assertEquals(View.GONE, options.getVisibility());

		// an empty comment is refused; amy's comment on her note is not bob's to delete, but his to answer
		ListView list = (ListView) detail.findViewById(R.id.note_detail_activity_listview);
		// The empty send must not add a row.
		int rows = list.getAdapter().getCount();
		send(detail, "");
		assertEquals(rows, list.getAdapter().getCount());
		View amys = BrandScreen.row(list, 0);
		// A long click on amy's comment opens no dialog, so the latest dialog is still the one
		// from before.
		Dialog before = ShadowDialog.getLatestDialog();
		amys.performLongClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		// A plain click on her comment makes the next comment a reply; the server then stores
		// "@nd_amy", a space and a tab before the text.
		amys.performClick();
		send(detail, "thanks");
		assertEquals("first|@nd_amy \tthanks|", contents(show(desk).getJSONArray("comment")));

		// the newest comment comes first; bob deletes his own
		BrandScreen.row(list, 0).performLongClick();
		dialog(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(1000);
		assertEquals("first|", contents(show(desk).getJSONArray("comment")));

		// back brings the option bar back before it leaves; the next note of the timeline follows
		detail.onBackPressed();
		assertEquals(View.VISIBLE, options.getVisibility());
		assertFalse(detail.isFinishing());
		// The right button loads the next note of the timeline, chair, into the same activity.
		detail.findViewById(R.id.note_detail_fragment_activity_fragment_right_btn).performClick();
		AppRunner.settle(1500);
		assertTrue(AppRunner.texts(detail).contains("nd chair"));
	}

	@Test
	public void likeUnlikeAndLikers() throws Exception {
		String lamp = AppRunner.postNote(mAmy, "nd lamp");
		// Six other accounts like the lamp, so bob's like makes 7.
		for (int i = 0; i < 6; i++) {
			AppRunner.call("notes/like", "oauth_token", BrandScreen.account("nd_fan" + i).getString("oauth_token"), "note_id", lamp);
		}
		Activity detail = open();
		// Back first brings the option bar back before the like button is used.
		detail.onBackPressed();
		View like = detail.findViewById(R.id.note_detail_head_option_like);
		like.performClick();
		AppRunner.settle(1000);
		assertEquals(7, show(lamp).getInt("like_c"));
		// The "more" entry among the likers is visible while the note has likers shown after bob's
		// like; tapping it opens the list of likers.
		TextView likers = (TextView) detail.findViewById(R.id.note_detail_head_likers_content).findViewWithTag("more_tag");
		assertEquals(View.VISIBLE, likers.getVisibility());
		likers.performClick();
		Activity people = AppRunner.next(detail);
		AppRunner.settle(1500);
		assertTrue(people instanceof UserListActivity);
		assertTrue(AppRunner.texts(people).contains("nd_fan0"));

		// Bob's second tap unlikes, so like_c drops to 6 and the "more" entry is no longer
		// visible.
		like.performClick();
		AppRunner.settle(1000);
		assertEquals(6, show(lamp).getInt("like_c"));
		assertEquals(View.INVISIBLE, likers.getVisibility());
	}

	@Test
	public void reportShareAndDelete() throws Exception {
		String vase = AppRunner.postNote(mAmy, "nd vase");
		Activity detail = open();
		detail.onBackPressed();
		View more = detail.findViewById(R.id.note_detail_head_option_more);
		more.performClick();
		// Action 5 of the more dialog opens the report dialog, and its label 0 sends the report,
		// which the store then records.
		dialog(5).performClick();
		dialog(R.id.report_note_dialog_layout_label_0).performClick();
		AppRunner.settle(1000);
		assertTrue(StoreAccess.reported(mMe.getUserId(), vase));

		// Weibo share: first to bind an account, then with its token the marked picture is saved and posted
		more.performClick();
		// With no token bound on the current account, share action 0 opens the binding screen
		// instead of sharing.
		dialog(0).performClick();
		assertTrue(AppRunner.next(detail) instanceof BindSharePlatformActivity);
		// Gives the current account a token from the oauth2/sso call, so the next share goes
		// through.
		StaticCache.mCurrentAccount.setSinaAccessToken(AppRunner.call("oauth2/sso", "client_id", "app").getString("access_token"));
		List<Map<String, Object>> statuses = StoreAccess.weiboStatuses();
		// The status count before sending; the shared post is then expected at that index.
		int posted = statuses.size();
		more.performClick();
		dialog(0).performClick();
		dialog(R.id.more_action_share_dialog_send).performClick();
		AppRunner.settle(2000);
		assertEquals(posted + 1, statuses.size());
		// The post's annotations carry the note id and it includes a picture; the marked picture
		// was also written to share.jpeg.
		assertTrue(String.valueOf(statuses.get(posted).get("annotations")).contains(vase));
		assertTrue(statuses.get(posted).containsKey("original_pic"));
		assertTrue(new File(CONSTANT.PICTURE_PATH, "share.jpeg").length() > 0);

		// one's own note offers delete instead of report
		String mine = AppRunner.postNote(mMe.getOauthToken(), "nd mine");
		Activity own = open();
		own.onBackPressed();
		own.findViewById(R.id.note_detail_head_option_more).performClick();
		dialog(4).performClick();
		dialog(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(1000);
		// After deletion the server answers 404 for the note, and the detail screen finishes.
		assertEquals(404, AppRunner.call("notes/show", "note_id", mine).getInt("error_code"));
		assertTrue(own.isFinishing());
	}

	@Test
	public void addTwoTagsAndRemoveOne() throws Exception {
		String mine = AppRunner.postNote(mMe.getOauthToken(), "nd tagged");
		Activity detail = open();
		// no screen of the app opens AddTagDialog: it is shown over the note as its constructor asks
		new AddTagDialog(detail, NoteDetailUtil.getIntance().getCurrentNote()).show();
		AppRunner.settle(1000);
		EditText search = (EditText) dialog(R.id.edit_note_tag_dialog_search_input);
		ListView found = (ListView) dialog(R.id.edit_note_tag_dialog_list);
		// Each name is searched through the keyboard's search action and the first result is
		// chosen, which adds it to the chosen row.
		for (String name : new String[] { "nd-desk", "nd-lamp" }) {
			search.setText(name);
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			AppRunner.settle(1000);
			BrandScreen.row(found, 0).performClick();
		}
		ViewGroup chosen = (ViewGroup) dialog(R.id.edit_note_tag_dialog_choose_tag);
		assertEquals(2, chosen.getChildCount());
		// Tapping a chosen tag removes it; the bottom button saves the rest, so only nd-lamp
		// reaches the server.
		chosen.findViewWithTag("nd-desk").performClick();
		dialog(R.id.edit_note_tag_dialog_bottom_button).performClick();
		AppRunner.settle(1000);
		JSONArray tags = show(mine).getJSONArray("tags");
		assertEquals(1, tags.length());
		assertEquals("nd-lamp", tags.getJSONObject(0).getString("tag"));
	}

	@Test
	public void aTagSearchThatFailsOrFindsTagsWithoutPhotosStillLetsATagBeChosen() throws Exception {
		// nd-bare has no note; nd-place, created with tag_type 10, is placed on a note at its
		// centre, using the id that tags/search returns for it.
		AppRunner.call("tags/create", "oauth_token", mAmy, "tag", "nd-bare");
		AppRunner.call("tags/create", "oauth_token", mAmy, "tag", "nd-place", "tag_type", "10");
		AppRunner.postNote(mAmy, "nd placed", "tags", "[{\"tag_id\":" + AppRunner.call("tags/search", "keyword", "nd-place")
				.getJSONArray("response").getJSONObject(0).getString("tag_id") + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
		AppRunner.postNote(mMe.getOauthToken(), "nd to tag");
		Activity detail = open();
		new AddTagDialog(detail, NoteDetailUtil.getIntance().getCurrentNote()).show();
		AppRunner.settle(1000);
		EditText search = (EditText) dialog(R.id.edit_note_tag_dialog_search_input);
		ListView found = (ListView) dialog(R.id.edit_note_tag_dialog_list);
		search.setText("nd-place");
		// While the failing server is open the first search fails; closing it restores the
		// backend, and the same search is then run again.
		try (AppRunner.FailingServer server = new AppRunner.FailingServer()) {
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			AppRunner.settle(1000);
		}
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRunner.settle(1000);
		// the place tag shows as a tag, with its note's photo
		assertTrue(found.getAdapter().getItemViewType(0) < found.getAdapter().getViewTypeCount());
		View place = BrandScreen.row(found, 0);
		assertEquals("nd-place", ((TextView) place.findViewById(R.id.edit_note_tag_dialog_listview_item_name)).getText().toString());
		place.performClick();
		// a tag without a note is not shown: its name can be created instead
		search.setText("nd-bare");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRunner.settle(1000);
		BrandScreen.row(found, 0).performClick();
		assertEquals(2, ((ViewGroup) dialog(R.id.edit_note_tag_dialog_choose_tag)).getChildCount());
	}

	@Test
	public void pushedNoteOpensFromItsLink() throws Exception {
		// Bob comments twice before the note is opened from its link.
		String note = AppRunner.postNote(mAmy, "nd pushed");
		for (String text : new String[] { "one", "two" }) {
			AppRunner.call("comments/create", "oauth_token", mMe.getOauthToken(), "note_id", note, "content", text);
		}
		// The VIEW action with a note_id in the link must resolve to the push detail screen
		// through the app's declared filters.
		Intent view = new Intent("com.vellefen.brand.VIEW", Uri.parse("weicobrand://note?note_id=" + note));
		assertEquals(PushNoteDetailActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		Activity push = AppRunner.launch(PushNoteDetailActivity.class, view);
		AppRunner.settle(1500);
		assertTrue(AppRunner.texts(push).contains("nd pushed"));
		// A like and a third comment from this screen must reach the server, with the comments in
		// the order they were made.
		push.findViewById(R.id.note_detail_head_option_like).performClick();
		send(push, "three");
		assertEquals(1, show(note).getInt("like_c"));
		assertEquals("one|two|three|", contents(show(note).getJSONArray("comment")));

		// here the oldest comment comes first: deleting the second row deletes "two"
		BrandScreen.row((ListView) push.findViewById(R.id.note_detail_activity_listview), 1).performLongClick();
		dialog(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(1000);
		assertEquals("one|three|", contents(show(note).getJSONArray("comment")));
		// the comment sent here is deleted too
		BrandScreen.row((ListView) push.findViewById(R.id.note_detail_activity_listview), 1).performLongClick();
		dialog(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(1000);
		assertEquals("one|", contents(show(note).getJSONArray("comment")));
	}

	@Test
	public void eachMentionLinksTheNameItShows() throws Exception {
		// One name is a prefix of the other, so each link has to cover the full mention it stands
		// on: "@nd_amy" must not also match inside "@nd_amyx".
		AppRunner.postNote(mAmy, "nd @nd_amy @nd_amyx");
		Activity detail = open();
		Spanned desc = (Spanned) BrandScreen.find(detail.getWindow().getDecorView(), "nd @nd_amy @nd_amyx").getText();
		List<String> linked = new ArrayList<String>();
		// Collects the text under each clickable span so the exact linked ranges can be compared.
		for (ClickableSpan span : desc.getSpans(0, desc.length(), ClickableSpan.class)) {
			linked.add(desc.subSequence(desc.getSpanStart(span), desc.getSpanEnd(span)).toString());
		}
		assertEquals(Arrays.asList("@nd_amy", "@nd_amyx"), linked);
	}
}
