package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.view.AddTagDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {
	private Account mMe;
	private String mAmy, mAmyId;

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		JSONObject amy = account("amy");
		mAmy = amy.getString("oauth_token");
		mAmyId = amy.getString("user_id");
		mMe = AppRunner.signIn("bob");
		AppRunner.call("friendships/follow", "oauth_token", mMe.getOauthToken(), "user_id", mAmyId);
	}

	/** Another account, registered at the stand-in from another device; answers its token. */
	private static JSONObject account(String name) throws Exception {
		AppRunner.call("account/register", "name", name, "password", "pw");
		return AppRunner.call("account/login", "name", name, "password", "pw").getJSONObject("response");
	}

	private JSONObject show(String note) throws Exception {
		return AppRunner.call("notes/show", "oauth_token", mMe.getOauthToken(), "note_id", note);
	}

	/** Opens the note as the home timeline does on a tap: its notes handed to NoteDetailUtil. */
	private Activity open(String note, int into) throws Exception {
		JSONArray home = AppRunner.call("notes/home_timeline", "oauth_token", mMe.getOauthToken(), "user_id",
				mMe.getUserId(), "count", "20").getJSONArray("response");
		List<Note> notes = new ArrayList<Note>();
		for (int i = 0; i < home.length(); i++) {
			notes.add(new Note(home.getJSONObject(i)));
		}
		NoteDetailUtil.getIntance().reset();
		NoteDetailUtil.getIntance().setNotes(note, notes);
		Activity detail = AppRunner.launch(NoteDetailActivity.class, new Intent().putExtra("note_detail_into_type", into));
		AppRunner.settle(1500);
		return detail;
	}

	private static void send(Activity detail, String text) throws Exception {
		((EditText) detail.findViewById(R.id.note_detail_activity_comment_layout_input)).setText(text);
		detail.findViewById(R.id.note_detail_activity_comment_layout_send_btn).performClick();
		AppRunner.settle(1000);
	}

	private static View dialogView(Object tagOrId) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		return tagOrId instanceof Integer && (Integer) tagOrId > 100 ? root.findViewById((Integer) tagOrId) : root.findViewWithTag(tagOrId);
	}

	@Test
	public void likeCommentReplyAndDelete() throws Exception {
		String note = AppRunner.postNote(mAmy, "my desk");
		String next = AppRunner.postNote(mAmy, "my chair");
		AppRunner.call("comments/create", "oauth_token", mAmy, "note_id", note, "content", "first");
		Activity detail = open(note, 2);
		assertTrue(AppRunner.texts(detail).contains("my desk"));

		detail.findViewById(R.id.note_detail_head_option_like).performClick();
		AppRunner.settle(800);
		assertEquals(1, show(note).getJSONObject("response").getInt("like_c"));
		detail.findViewById(R.id.note_detail_head_option_like).performClick();
		AppRunner.settle(800);
		assertEquals(0, show(note).getJSONObject("response").getInt("like_c"));

		send(detail, "");
		ListView list = (ListView) detail.findViewById(R.id.note_detail_activity_listview);
		// the header, amy's comment, then the footers
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		View amyRow = list.getChildAt(1);
		amyRow.performClick();
		assertEquals("@amy \t", ((TextView) detail.findViewById(R.id.note_detail_activity_comment_layout_input)).getHint().toString());
		send(detail, "thanks");
		JSONArray comments = show(note).getJSONObject("response").getJSONArray("comment");
		assertEquals(2, comments.length());
		assertEquals("@amy \tthanks", comments.getJSONObject(1).getString("content"));

		list.layout(0, 0, 480, 4000);
		View mine = list.getChildAt(1);
		System.out.println("ROW1 " + ((TextView) mine.findViewById(R.id.note_detail_list_item_content)).getText());
		mine.performLongClick();
		dialogView(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(800);
		assertEquals(1, show(note).getJSONObject("response").getJSONArray("comment").length());

		detail.findViewById(R.id.note_detail_fragment_activity_fragment_right_btn).performClick();
		AppRunner.settle(1500);
		System.out.println("TEXTS " + AppRunner.texts(detail));
	}

	@Test
	public void likers() throws Exception {
		String note = AppRunner.postNote(mAmy, "my desk");
		for (int i = 0; i < 6; i++) {
			AppRunner.call("notes/like", "oauth_token", account("fan" + i).getString("oauth_token"), "note_id", note);
		}
		Activity detail = open(note, 2);
		detail.findViewById(R.id.note_detail_head_option_like).performClick();
		AppRunner.settle(800);
		System.out.println("TEXTS " + AppRunner.texts(detail));
		TextView more = (TextView) ((android.view.ViewGroup) detail.findViewById(R.id.note_detail_head_likers_content)).findViewWithTag("more_tag");
		System.out.println("MORE " + more.getText() + " " + more.getVisibility());
		more.performClick();
		Activity likers = AppRunner.next(detail);
		AppRunner.settle(1500);
		System.out.println("LIKERS " + likers.getClass() + AppRunner.texts(likers));
	}

	@Test
	public void moreActions() throws Exception {
		String note = AppRunner.postNote(mAmy, "my desk");
		Activity detail = open(note, 2);
		detail.findViewById(R.id.note_detail_head_option_more).performClick();
		dialogView(5).performClick();
		dialogView(R.id.report_note_dialog_layout_label_0).performClick();
		AppRunner.settle(1500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());

		org.robolectric.shadows.ShadowLog.stream = System.out;
		JSONObject sso = AppRunner.call("oauth2/sso", "client_id", "app");
		System.out.println("SSO " + sso);
		StaticCache.mCurrentAccount.setSinaAccessToken(sso.getString("access_token"));
		detail.findViewById(R.id.note_detail_head_option_more).performClick();
		dialogView(0).performClick();
		dialogView(R.id.more_action_share_dialog_send).performClick();
		AppRunner.settle(2000);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());

		String mine = AppRunner.postNote(mMe.getOauthToken(), "mine");
		Activity own = open(mine, 1);
		own.findViewById(R.id.note_detail_head_option_more).performClick();
		dialogView(4).performClick();
		dialogView(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(1000);
		System.out.println("DELETED " + show(mine) + " finishing " + own.isFinishing());
	}

	@Test
	public void addAndRemoveTags() throws Exception {
		String mine = AppRunner.postNote(mMe.getOauthToken(), "mine");
		Activity own = open(mine, 1);
		AddTagDialog add = new AddTagDialog(own, NoteDetailUtil.getIntance().getCurrentNote());
		add.show();
		AppRunner.settle(1000);
		EditText input = (EditText) dialogView(R.id.edit_note_tag_dialog_search_input);
		ListView list = (ListView) dialogView(R.id.edit_note_tag_dialog_list);
		for (String name : new String[] { "desk", "lamp" }) {
			input.setText(name);
			input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			AppRunner.settle(1000);
			list.measure(0, 0);
			list.layout(0, 0, 480, 2000);
			System.out.println("ROWS " + list.getChildCount());
			list.getChildAt(0).performClick();
		}
		dialogView("desk").performClick();
		dialogView(R.id.edit_note_tag_dialog_bottom_button).performClick();
		AppRunner.settle(1000);
		System.out.println("TAGS " + show(mine).getJSONObject("response").getJSONArray("tags"));
	}

	@Test
	public void pushedNote() throws Exception {
		String note = AppRunner.postNote(mAmy, "my desk");
		Intent view = new Intent("com.vellefen.brand.VIEW", Uri.parse("weicobrand://note?note_id=" + note));
		System.out.println("RESOLVED " + org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0));
		Activity push = AppRunner.launch(PushNoteDetailActivity.class, view);
		AppRunner.settle(1500);
		System.out.println("TEXTS " + AppRunner.texts(push));
		push.findViewById(R.id.note_detail_head_option_like).performClick();
		send(push, "from push");
		System.out.println("SHOW " + show(note));
	}
}
