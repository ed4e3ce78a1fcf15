/*
 * Covers the profile screens end to end. It tests another person's profile with its counts, tag
 * previews, grid and list modes, follow and like, and the editing of one's own profile: Weibo name
 * sync, avatar, gender, place and description. It also tests failures while loading and saving, a
 * profile opened from a link by name alone, deleting a note, and paging that starts again after a
 * refresh. Each test starts the backend, creates its accounts and notes through AppRunner, and
 * launches activities. It then waits on their views and checks the server's state through
 * AppRunner.call. The static helpers text and rows are shared with PeopleListsTest.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	static String text(Activity a, int id) {
		// Expects the id to name a TextView in the activity; a missing view fails with a
		// NullPointerException, another view type with a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows of the activity's list, without its header and footer. */
	static int rows(ListView list) {
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so
		// counting the wrapped adapter leaves them out; a list without that wrapper would fail the
		// cast.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void anotherPersonsProfileShowsNotesTagsAndWeiboInfoAndIsFollowedAndLiked() throws Exception {
		// Bob's account comes from a Weibo id, which gives him the verified introduction and the
		// VIP label checked below.
		JSONObject bob = AppRunner.weiboAccount("1000000002");
		String bobId = bob.getString("user_id"), token = bob.getString("oauth_token");
		// One tag is created and placed at the centre (0.5, 0.5) of each of bob's three notes,
		// giving the profile its tag previews and its photo count of 3.
		String tag = AppRunner.call("tags/create", "oauth_token", token, "tag", "Leica", "tag_type", "0")
				.getJSONObject("response").getString("tag_id");
		for (int i = 0; i < 3; i++) {
			AppRunner.postNote(token, "shot " + i, "tags", "[{\"tag_id\":" + tag + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
		}
		Account ann = AppRunner.signIn("p10ann");
		AppRunner.bindWeibo("1000000001");
		Intent intent = new Intent();
		intent.putExtra("user_id", bobId);
		final ProfileBrandActivity p = AppRunner.launch(ProfileBrandActivity.class, intent);
		// The introduction and the tag title are filled separately, so the wait is on both before
		// any assert.
		AppRunner.waitFor(() -> text(p, R.id.profile_introduce).length() > 0 && text(p, R.id.mytag_name_title).length() > 0);
		assertEquals(bob.getJSONObject("user").getString("name"), text(p, R.id.profile_others_title_name));
		assertEquals("微博认证：摄影爱好者", text(p, R.id.profile_introduce));
		assertEquals(View.VISIBLE, p.findViewById(R.id.profile_head_vip_label).getVisibility());
		assertEquals("3", text(p, R.id.profile_head_number_photo_number));
		assertEquals("TA的品牌", text(p, R.id.mytag_name_title));
		assertEquals(View.VISIBLE, p.findViewById(R.id.profile_brand_tag_previews).getVisibility());

		// the grid shows the three notes in one row, the list one note a row
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.profile_brand_activity_listview)).getRefreshableView();
		assertEquals(1, rows(list));
		p.findViewById(R.id.profile_brand_head_activity_mode_big).performClick();
		assertEquals(3, rows(list));
		list.setSelection(1);
		AppRunner.settle(300);

		// the photo tags of the rows on screen hide while the list moves, and come back when it rests
		View row = list.getChildAt(0);
		// Child 1 of the big item's image group is taken as the tag overlay, so the order of that
		// group's children matters.
		View tags = ((ViewGroup) row.findViewById(R.id.note_list_big_item_image)).getChildAt(1);
		// The scroll states are handed to the activity directly, as the list's scroll listener, to
		// hide and then show the overlay.
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(View.INVISIBLE, tags.getVisibility());
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.VISIBLE, tags.getVisibility());

		// The like sent here is only checked at the end, through the liked-photos list.
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		p.findViewById(R.id.follow_button).performClick();
		// The button text changes at once, before any settle; the 800 ms that follow give the
		// request time before the follower list is read.
		assertEquals("已关注", text(p, R.id.follow_button));
		AppRunner.settle(800);
		// The followers reply is searched as text for ann's id written as a JSON user_id field.
		assertTrue(AppRunner.call("friendships/followers", "user_id", bobId).toString().contains("\"user_id\":\"" + ann.getUserId() + "\""));
		p.findViewById(R.id.follow_button).performClick();
		// Unfollowing asks for confirmation, and only the yes button turns the button back.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		assertEquals("加关注", text(p, R.id.follow_button));
		AppRunner.settle(800);
		assertFalse(AppRunner.call("friendships/followers", "user_id", bobId).toString().contains("\"user_id\":\"" + ann.getUserId() + "\""));

		// the liked note among one's liked notes (settings, "我赞过的照片")
		intent = new Intent();
		intent.putExtra("title_name", "我赞过的照片");
		intent.putExtra("myphoto_type", "0");
		intent.putExtra("user_id", ann.getUserId());
		final MyPhotoActivity liked = AppRunner.launch(MyPhotoActivity.class, intent);
		final ListView likedList = (ListView) liked.findViewById(R.id.myphoto_listview);
		// The single note ann liked above is her only liked photo, so the list has exactly one
		// row.
		AppRunner.waitFor(() -> rows(likedList) == 1);
	}

	/** Takes the nickname from the bound Weibo account, through the name row's confirm dialog. */
	private static void syncName(Activity detail, String toast) throws Exception {
		// The toast shadow is reset first, so a toast with the same text from an earlier step
		// cannot end the wait.
		ShadowToast.reset();
		detail.findViewById(R.id.profile_detail_name_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		// Returns only once the expected toast shows; any other outcome keeps the wait going.
		AppRunner.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownProfileIsEditedWithItsChecksAndGetsANewAvatar() throws Exception {
		// p10taken exists first, so a Weibo nickname of p10taken collides with a name already in
		// use.
		AppRunner.signIn("p10taken");
		Account me = AppRunner.signIn("p10me");
		// The Weibo user 2000010001 gets the nickname p10taken and is then bound to p10me, the
		// signed-in account.
		Backend.setWeiboUser("2000010001", "p10taken");
		AppRunner.bindWeibo("2000010001");
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		// The splash screen is given 1200 ms to move on to the home screen, which AppRunner.next
		// then picks up.
		AppRunner.settle(1200);
		Activity home = AppRunner.next(splash);
		home.findViewById(R.id.brand_activity_left_avatar).performClick();
		final ProfileBrandActivity p = (ProfileBrandActivity) AppRunner.next(home);
		AppRunner.waitFor(() -> text(p, R.id.profile_mine_title_name).equals("p10me"));
		p.findViewById(R.id.profile_mine_edit).performClick();
		final ProfileDetailActivity d = (ProfileDetailActivity) AppRunner.next(p);
		AppRunner.waitFor(() -> text(d, R.id.profile_detail_name).equals("p10me"));

		// the Weibo nickname is someone else's: refused; once changed on Weibo, it is taken
		syncName(d, "这个昵称已经有人用了");
		// The refused sync leaves the shown name as it was.
		assertEquals("p10me", text(d, R.id.profile_detail_name));
		Backend.setWeiboUser("2000010001", "p10new");
		syncName(d, "同步成功");
		assertEquals("p10new", text(d, R.id.profile_detail_name));
		// A successful sync also updates the cached current account, not only the screen.
		assertEquals("p10new", StaticCache.mCurrentAccount.getName());

		// a new avatar: the album and the crop hand back the cropped file, which is uploaded
		d.findViewById(R.id.profile_detail_avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_note_option_dialog_edit).performClick();
		Intent album = shadowOf(d).getNextStartedActivity();
		assertEquals(AlbumsActivity.class.getName(), album.getComponent().getClassName());
		File cropped = AppRunner.addPicture("DCIM/Camera", "avatar.jpg", 200, 200);
		// The album screen's result is faked: RESULT_OK with the path of a 200x200 picture under
		// cut_result_path, which the screen uploads.
		shadowOf(d).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("cut_result_path", cropped.getPath()));
		AppRunner.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The cropped file is removed once the upload has finished.
		assertFalse(cropped.exists());

		d.findViewById(R.id.profile_detail_gender).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs the work queued by the dialog's button, so the gender text
		// is set before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女", text(d, R.id.profile_detail_gender));
		d.findViewById(R.id.profile_detail_location).performClick();
		Dialog place = ShadowDialog.getLatestDialog();
		((WheelView) place.findViewById(R.id.state)).setCurrentItem(4);
		((WheelView) place.findViewById(R.id.city)).setCurrentItem(1);
		// State item 4 and city item 1 of the wheels give the place checked next, and the send
		// button applies it.
		place.findViewById(R.id.send_button).performClick();
		assertEquals("中国 广东 深圳", text(d, R.id.profile_detail_location));
		((EditText) d.findViewById(R.id.profile_detail_desciption)).setText("film and lenses");
		d.findViewById(R.id.profile_detail_finish).performClick();
		// The finish button saves the edits, and the screen only finishes once the save has gone
		// through.
		AppRunner.waitFor(() -> d.isFinishing());

		JSONObject saved = AppRunner.call("users/detail", "user_id", me.getUserId()).getJSONObject("response");
		// The gender is stored as f, and country, state and city are separate fields, joined here
		// with single spaces for one comparison.
		assertEquals("p10new f 中国 广东 深圳 film and lenses", saved.getString("name") + " " + saved.getString("gender") + " "
				+ saved.getString("country") + " " + saved.getString("state") + " " + saved.getString("city") + " "
				+ saved.getString("description"));
		// The avatar URL must end in a, a number, then -200x200.jpg, which matches the 200x200
		// crop; the message argument shows the URL if the match fails.
		assertTrue(saved.getString("avatar"), saved.getString("avatar").matches(".*/pictures/a\\d+-200x200\\.jpg"));
		assertEquals(saved.getString("avatar"), StaticCache.mAvatar);
		// back on the profile, which reloads
		shadowOf(p).receiveResult(new Intent(p, ProfileDetailActivity.class), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The detail screen's result code and intent are handed to the profile as an activity
		// result, which makes it reload.
		AppRunner.waitFor(() -> text(p, R.id.profile_mine_title_name).equals("p10new"));
		// The header joins the gender and the place with two spaces.
		assertEquals("女  中国 广东 深圳", text(p, R.id.profile_head_location));
		assertEquals("film and lenses", text(p, R.id.profile_head_vip_description));
	}

	@Test
	public void aProfileThatCannotBeLoadedOrSavedSaysSoAndCanBeSavedAgain() throws Exception {
		AppRunner.signIn("p10offline");
		AppRunner.bindWeibo("1000000001");
		final ProfileDetailActivity d = AppRunner.launch(ProfileDetailActivity.class, new Intent());
		AppRunner.waitFor(() -> text(d, R.id.profile_detail_name).equals("p10offline"));
		// Requests fail only inside the try-with-resources block; once it closes, the save at the
		// end goes through.
		try (AppRunner.FailingServer server = new AppRunner.FailingServer()) {
			ShadowToast.reset();
			d.findViewById(R.id.profile_detail_finish).performClick();
			AppRunner.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
			// After a failed save, the finish button stays visible so the save can be tried again.
			assertEquals(View.VISIBLE, d.findViewById(R.id.profile_detail_finish).getVisibility());
			// the Weibo nickname comes, but it can't be saved
			syncName(d, "同步失败");
			assertEquals(View.VISIBLE, d.findViewById(R.id.profile_detail_finish).getVisibility());
			// A second detail screen launched while requests fail reports that its data could not
			// be loaded.
			AppRunner.launch(ProfileDetailActivity.class, new Intent());
			AppRunner.waitFor(() -> "资料加载失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		d.findViewById(R.id.profile_detail_finish).performClick();
		// With the server answering again, the same screen saves and finishes.
		AppRunner.waitFor(() -> d.isFinishing());
	}

	@Test
	public void aProfileLinkedByTheNameAloneShowsThatPersonsNotes() throws Exception {
		Account bob = AppRunner.signIn("p10byname");
		AppRunner.postNote(bob.getOauthToken(), "by name");
		AppRunner.signIn("p10reader");
		// as a push's link opens it: a name, no id
		final ProfileBrandActivity p = AppRunner.launch(ProfileBrandActivity.class,
				new Intent("com.vellefen.brand.VIEW", android.net.Uri.parse("weicobrand://user?user_name=p10byname")));
		// The URI carries only user_name, so the screen must find the person by name before it can
		// list the notes.
		final ListView list = ((PullToRefreshListView) p.findViewById(R.id.profile_brand_activity_listview)).getRefreshableView();
		// One note in grid mode makes one row.
		AppRunner.waitFor(() -> rows(list) == 1);
		assertEquals("p10byname", text(p, R.id.profile_others_title_name));
	}

	@Test
	public void deletingOneOfSixNotesLeavesTheOtherFiveShown() throws Exception {
		Account me = AppRunner.signIn("p10deleter");
		for (int i = 0; i < 6; i++) {
			AppRunner.postNote(me.getOauthToken(), "mine " + i);
		}
		final ProfileBrandActivity p = AppRunner.launch(ProfileBrandActivity.class, new Intent().putExtra("user_id", me.getUserId()));
		final ListView list = ((PullToRefreshListView) p.findViewById(R.id.profile_brand_activity_listview)).getRefreshableView();
		// Six notes in grid mode fill two rows of three.
		AppRunner.waitFor(() -> rows(list) == 2);
		p.findViewById(R.id.profile_brand_head_activity_mode_big).performClick();
		BrandScreen.row(list, 0).findViewById(R.id.note_list_big_item_more_btn).performClick();
		// The delete entry of the more dialog is found by its view tag, then confirmed in the next
		// dialog.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(BrandMoreDialog.DELETE).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		// Five notes remain in big mode right after the confirm, one row each.
		assertEquals(5, rows(list));
		p.findViewById(R.id.profile_brand_head_activity_mode_small).performClick();
		// Back in grid mode the 5 notes still make 2 rows: 3 in the first and 2 in the second.
		assertEquals(2, rows(list));
	}

	@Test
	public void afterTheLastPageARefreshLetsLaterPagesLoadAgain() throws Exception {
		Account bob = AppRunner.signIn("p10pager");
		for (int i = 0; i < 21; i++) {
			AppRunner.postNote(bob.getOauthToken(), "page " + i);
		}
		AppRunner.signIn("p10pagereader");
		final ProfileBrandActivity p = AppRunner.launch(ProfileBrandActivity.class, new Intent().putExtra("user_id", bob.getUserId()));
		final PullToRefreshListView pull = (PullToRefreshListView) p.findViewById(R.id.profile_brand_activity_listview);
		final ListView list = pull.getRefreshableView();
		// 20 notes come first and fill 6 rows of 3; the next page brings the last 3; a third is empty
		AppRunner.waitFor(() -> rows(list) == 6);
		toTheEnd(p, list);
		AppRunner.waitFor(() -> rows(list) == 7);
		toTheEnd(p, list);
		// After the empty third page, a further scroll to the end adds nothing, so after 800 ms
		// there are still 7 rows.
		AppRunner.settle(800);
		assertEquals(7, rows(list));
		// pulled down, the list starts again from the newest, and scrolling brings the rest again
		pull.startRefresh();
		// startRefresh reloads from the first page, dropping the seventh row: 20 notes give 6 rows
		// again.
		AppRunner.waitFor(() -> rows(list) == 6);
		toTheEnd(p, list);
		AppRunner.waitFor(() -> rows(list) == 7);
	}

	private static void toTheEnd(ProfileBrandActivity p, ListView list) throws Exception {
		// Selecting the last position, headers and footers included, brings the end of the list on
		// screen; the idle state delivered next asks for the following page.
		list.setSelection(list.getCount() - 1);
		AppRunner.settle(300);
		p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
