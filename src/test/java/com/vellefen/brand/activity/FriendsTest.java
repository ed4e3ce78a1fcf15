/*
 * Checks the add-friends screen and the Weibo invite screen against the backend that AppRunner
 * starts. Each test binds a Weibo id to the signed-in account first. The first test opens the home
 * screen through the splash activity and waits for both pager pages to fill. It then checks the
 * list contents and the follow recorded by the backend. The second test selects a friend, sends
 * the invite post, and compares it with the last status in the backend's store.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.adapter.UserAdapter;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/** The list of the pager's page at the position (pages sit side by side). */
	private static ListView page(ViewPager pager, int position) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Pages are matched by left edge rather than child order; with a pager 720 wide, for
			// example, page 1 sits at left 720. Each page is a PullToRefreshListView, and its
			// inner list is returned.
			if (page.getLeft() == position * pager.getWidth()) {
				return ((PullToRefreshListView) page).getRefreshableView();
			}
		}
		throw new AssertionError("no page " + position);
	}

	@Test
	public void weiboFriendsAndRecommendedPeopleAreShownAndFollowed() throws Exception {
		// The friend's account is created before ann signs in, so it already exists when ann's
		// Weibo friends are fetched.
		JSONObject friend = AppRunner.weiboAccount("1000000002");
		Account ann = AppRunner.signIn("p13ann");
		AppRunner.bindWeibo("1000000001");
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		Activity home = AppRunner.next(splash);
		home.findViewById(R.id.brand_activity_left_add_friends_icon).performClick();
		Activity a = AppRunner.next(home);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		// The wait needs both pages attached and each list holding rows before any row is read.
		AppRunner.waitFor(() -> pager.getChildCount() == 2 && ProfileTest.rows(page(pager, 0)) > 0 && ProfileTest.rows(page(pager, 1)) > 0);
		AppRunner.settle(300);
		ListView weibo = page(pager, 0), recommended = page(pager, 1);
		// the app user among one's Weibo friends, with the Weibo name
		String friendName = friend.getJSONObject("user").getString("name");
		// The Weibo list has header views, so its UserAdapter is unwrapped from the
		// HeaderViewListAdapter to reach the users.
		UserAdapter friends = (UserAdapter) ((HeaderViewListAdapter) weibo.getAdapter()).getWrappedAdapter();
		assertTrue(friends.getUserList().stream().anyMatch(u -> u.getName().equals(friendName)));
		assertTrue(((TextView) weibo.getChildAt(0).findViewById(R.id.addfriends_item_desc)).getText().toString().startsWith("微博好友 "));

		a.findViewById(R.id.addfriends_select_tab_2).performClick();
		View row = recommended.getChildAt(0);
		String name = ((TextView) row.findViewById(R.id.addfriends_item_name)).getText().toString();
		row.findViewById(R.id.addfriends_item_follow).performClick();
		AppRunner.settle(800);
		// The button is read again from the current first child rather than the row held above, so
		// a rebound row is also checked.
		assertEquals(View.GONE, recommended.getChildAt(0).findViewById(R.id.addfriends_item_follow).getVisibility());
		JSONArray followings = AppRunner.call("friendships/followings", "user_id", ann.getUserId()).getJSONArray("response");
		// Index 0 of the account's followings is expected to be the person just followed.
		assertEquals(name, followings.getJSONObject(0).getJSONObject("user").getString("name"));
	}

	@Test
	public void aWeiboFriendIsInvitedByAWeiboPost() throws Exception {
		AppRunner.signIn("p13amy");
		AppRunner.bindWeibo("1000000001");
		InviteSinaUserActivity invite = AppRunner.launch(InviteSinaUserActivity.class, new Intent());
		ListView list = (ListView) invite.findViewById(R.id.user_select_listview);
		AppRunner.waitFor(() -> list.getChildCount() > 0);
		// With Weibo already bound, the bind prompt on this screen is hidden.
		assertEquals(View.GONE, invite.findViewById(R.id.user_select_bind_sina).getVisibility());
		assertEquals("微博好友", ((TextView) list.getChildAt(0).findViewById(R.id.send_note_with_pop_item_name)).getText().toString());
		list.getChildAt(0).performClick();
		invite.findViewById(R.id.invite_finish).performClick();
		Dialog send = ShadowDialog.getLatestDialog();
		String message = ((TextView) send.findViewById(R.id.send_weibo_content)).getText().toString();
		assertTrue(message, message.startsWith("@微博好友 ") && message.endsWith("p13amy"));
		send.findViewById(R.id.send_weibo_but_ok).performClick();
		AppRunner.waitFor(() -> "邀请发送成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> statuses = StoreAccess.weiboStatuses();
		// The newest stored status must carry the invite text and come from the bound Weibo id.
		Map<String, Object> status = statuses.get(statuses.size() - 1);
		assertEquals(message, status.get("text"));
		assertEquals("1000000001", ((Map<?, ?>) status.get("user")).get("idstr"));
	}
}
