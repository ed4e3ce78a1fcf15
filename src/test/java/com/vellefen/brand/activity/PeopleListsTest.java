/*
 * Drives the user-list and black-list screens end to end against the backend that setUp starts,
 * with accounts and follows made through AppRunner's HTTP calls. The first test gives one account
 * 21 followers, pages through them from the profile's follower count, and follows one from its
 * row. It then finds that person among the signed-in account's followings, and the two fans among
 * the likers of a note. The second test blocks a person from the more-menu of their profile and
 * checks the server's black list. It then unblocks from the profile reached through the black-list
 * screen and expects that screen's empty label. The rows and text helpers come from ProfileTest.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	private static ListView list(Activity a) {
		// The listview id names a PullToRefreshListView wrapper, and the inner ListView returned
		// here is the one whose adapter rows() unwraps.
		return ((PullToRefreshListView) a.findViewById(R.id.user_list_activity_listview)).getRefreshableView();
	}

	/**
	 * Launches UserListActivity with the type, user and note extras, then waits until its list has
	 * at least one row and settles 300 ms so the rows are laid out; it only suits lists that are
	 * expected to have rows, since the wait is on a non-empty list.
	 */
	private static UserListActivity open(int type, String userId, String noteId) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("user_id", userId);
		intent.putExtra("note_id", noteId);
		UserListActivity u = AppRunner.launch(UserListActivity.class, intent);
		AppRunner.waitFor(() -> ProfileTest.rows(list(u)) > 0);
		AppRunner.settle(300);
		return u;
	}

	/** The first more-menu entry (black list) of the profile's title bar. */
	private static TextView blackListEntry(Activity profile) {
		// Clicking the title bar's more button shows a PopupWindow, which the application's shadow
		// keeps as the latest one; child 0 of its content view is taken as the black-list entry,
		// so the order of the menu's entries matters here.
		profile.findViewById(R.id.profile_others_title_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (TextView) ((ViewGroup) popup.getContentView()).getChildAt(0);
	}

	@Test
	public void followersPageOnAndAreFollowedAndShowAmongFollowingsAndLikers() throws Exception {
		// Bob gets 21 followers so that a first page of 20 rows leaves exactly one for the second
		// page; only fans 0 and 1 also like his note, which gives the two likers checked at the
		// end.
		Account bob = AppRunner.signIn("p11bob");
		String note = AppRunner.postNote(bob.getOauthToken(), "shot");
		for (int i = 0; i < 21; i++) {
			String token = AppRunner.call("account/register", "name", "p11fan" + i, "password", "pw")
					.getJSONObject("response").getString("oauth_token");
			AppRunner.call("friendships/follow", "oauth_token", token, "user_id", bob.getUserId());
			if (i < 2) {
				AppRunner.call("notes/like", "oauth_token", token, "note_id", note);
			}
		}
		// Ann is signed in after all the registrations, so the screens opened below act as her.
		Account ann = AppRunner.signIn("p11ann");
		Intent intent = new Intent();
		intent.putExtra("user_id", bob.getUserId());
		Activity profile = AppRunner.launch(ProfileBrandActivity.class, intent);
		// Waiting for the header count of 21 makes sure the profile has loaded bob before his
		// follower cell is tapped.
		AppRunner.waitFor(() -> ProfileTest.text(profile, R.id.profile_head_number_follower_number).equals("21"));
		profile.findViewById(R.id.profile_head_number_layout_follower_layout).performClick();
		UserListActivity followers = (UserListActivity) AppRunner.next(profile);
		ListView list = list(followers);
		AppRunner.waitFor(() -> ProfileTest.rows(list) > 0);
		assertEquals("粉丝", ProfileTest.text(followers, R.id.userlist_activity_title_name));
		assertEquals(20, ProfileTest.rows(list));
		// the list comes to rest near its end: the next page follows
		list.setSelection(19);
		AppRunner.settle(300);
		// The idle scroll state is handed to the activity directly, as the list's scroll listener;
		// this is what asks for the next page here.
		followers.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.waitFor(() -> ProfileTest.rows(list) == 21);

		list.setSelection(0);
		AppRunner.settle(300);
		View row = list.getChildAt(0);
		String name = ((TextView) row.findViewById(R.id.user_list_activity_list_item_name)).getText().toString();
		// Row 0 is p11fan20, the last of the 21 registered, so the list shows the newest followers
		// first.
		assertEquals("p11fan20", name);
		row.findViewById(R.id.user_list_activity_list_item_follow).performClick();
		AppRunner.settle(800);
		// After the follow request has had time to finish, the first row's follow button is
		// hidden.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.user_list_activity_list_item_follow).getVisibility());

		// Ann's followings hold just the one fan she followed above; an empty note id is passed
		// for this list type.
		UserListActivity followings = open(UserListActivity.FOLLOWING, ann.getUserId(), "");
		assertEquals(1, ProfileTest.rows(list(followings)));
		assertTrue(AppRunner.texts(followings).contains(name));
		// The liker list needs the note id as well as bob's id, and it holds exactly the two fans
		// that liked the note.
		UserListActivity likers = open(UserListActivity.LIKER, bob.getUserId(), note);
		assertEquals(2, ProfileTest.rows(list(likers)));
		assertTrue(AppRunner.texts(likers).containsAll(java.util.Arrays.asList("p11fan0", "p11fan1")));
	}

	@Test
	public void blockedFromAProfileListedAndUnblockedFromTheBlackList() throws Exception {
		Account bob = AppRunner.signIn("p11bob2");
		// Bob2 is signed in only to create him; ann2, signed in after him, is the one who blocks.
		Account ann = AppRunner.signIn("p11ann2");
		Intent intent = new Intent();
		intent.putExtra("user_id", bob.getUserId());
		Activity profile = AppRunner.launch(ProfileBrandActivity.class, intent);
		AppRunner.waitFor(() -> ProfileTest.text(profile, R.id.profile_others_title_name).equals("p11bob2"));
		blackListEntry(profile).performClick();
		// The yes button of the confirm dialog sends the block, and settling 800 ms gives the
		// request time before the server's list is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.settle(800);
		JSONArray blocked = AppRunner.call("blacklist/list", "oauth_token", ann.getOauthToken()).getJSONArray("response");
		// Entry 0 of ann2's black list is bob2, the only person she blocked.
		assertEquals(bob.getUserId(), blocked.getJSONObject(0).getString("user_id"));

		Activity blackList = AppRunner.launch(BlackListActivity.class, new Intent());
		ListView list = (ListView) blackList.findViewById(R.id.black_list_activity_listview);
		AppRunner.waitFor(() -> list.getChildCount() > 1);
		assertTrue(AppRunner.texts(blackList).contains("p11bob2"));
		list.getChildAt(0).performClick();
		// the profile opened from the list, by id and name, loads the person and offers to unblock
		Activity blockedProfile = AppRunner.next(blackList);
		AppRunner.waitFor(() -> ProfileTest.text(blockedProfile, R.id.profile_others_title_name).equals("p11bob2"));
		TextView unblock = blackListEntry(blockedProfile);
		// For a blocked person the same first menu entry offers removal from the black list, so
		// blackListEntry serves both states.
		assertEquals("从黑名单中移除", unblock.getText().toString());
		unblock.performClick();
		AppRunner.settle(800);
		// After the unblock, ann2's black list on the server is empty.
		assertEquals(0, AppRunner.call("blacklist/list", "oauth_token", ann.getOauthToken()).getJSONArray("response").length());
		Activity empty = AppRunner.launch(BlackListActivity.class, new Intent());
		// A fresh BlackListActivity with no one blocked shows its empty label.
		AppRunner.waitFor(() -> empty.findViewById(R.id.black_list_activity_null_user_label).getVisibility() == View.VISIBLE);
	}
}
