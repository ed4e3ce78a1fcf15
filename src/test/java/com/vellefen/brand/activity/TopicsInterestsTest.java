/*
 * Covers the topic notes screen, interest choosing and new-user recommendations against the
 * backend, which setUp starts before every test. Each test signs in its own topic_* accounts, so
 * follows and categories from one test never reach another. post creates a tag named after the
 * topic and posts one note with it. shown unwraps the list's adapter and builds each row to read
 * its note's description.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.util.CacheFileManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class TopicsInterestsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/** Notes tagged with the topic's name, by that account. */
	private static void post(String token, String text, String topic) throws Exception {
		// The tag is created again for every note. Its id is placed at the photo's centre.
		String tag = AppRunner.call("tags/create", "oauth_token", token, "tag", topic).getJSONObject("response").getString("tag_id");
		AppRunner.postNote(token, text, "tags", "[{\"tag_id\":" + tag + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
	}

	/** The texts of the notes that the topic's list shows, one a row in the large mode. */
	private static List<String> shown(ListView list) {
		// The list's adapter is a HeaderViewListAdapter. Unwrapping it means getCount and getView
		// skip the header and footer rows, and a null convertView makes getView build a fresh row
		// each time.
		BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.note_list_big_item_description)).getText().toString());
		}
		return out;
	}

	@Test
	public void topicNotesPageOnAndFollowTheirAuthor() throws Exception {
		String ann = BrandScreen.account("topic_ann").getString("oauth_token");
		JSONObject cal = BrandScreen.account("topic_cal");
		// 21 notes by ann plus 4 by cal make 25, which is more than the first page of twenty.
		for (int i = 0; i < 21; i++) {
			post(ann, "breakfast " + i, "早餐");
		}
		for (int i = 0; i < 4; i++) {
			post(cal.getString("oauth_token"), "cal's breakfast " + i, "早餐");
		}
		// Up to 40 notes are fetched in server order. Liking the first one makes it the hot note,
		// and the follow check below expects its author to be cal.
		JSONArray notes = AppRunner.call("tags/notes", "tag", "早餐", "count", "40").getJSONArray("response");
		AppRunner.call("notes/like", "oauth_token", ann, "note_id", notes.getJSONObject(0).getString("note_id"));
		Account me = AppRunner.signIn("topic_bea");
		Topic topic = new Topic(AppRunner.call("topics/list", "page", "1").getJSONArray("response").getJSONObject(0));
		assertEquals("早餐", topic.getTopicName());

		Activity screen = AppRunner.launch(TopicActivity.class, new Intent().putExtra("topic", topic));
		AppRunner.settle(1500);
		assertEquals("早餐", ((TextView) screen.findViewById(R.id.topic_activity_name)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.topic_activity_listview);
		// three a row: the first page of twenty fills six rows
		assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		screen.findViewById(R.id.topic_activity_large_btn).performClick();
		assertEquals(BrandScreen.texts(notes).subList(0, 18), shown(list));

		// the hot note's author is not followed: follow him from his note
		View row = BrandScreen.row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.note_list_big_item_follow_btn).getVisibility());
		row.findViewById(R.id.note_list_big_item_follow_btn).performClick();
		AppRunner.settle(800);
		// The follow is confirmed from the signed-in account's view of cal, where followed is 1.
		assertEquals(1, AppRunner.call("users/show", "oauth_token", me.getOauthToken(), "user_id", cal.getString("user_id"))
				.getJSONObject("response").getJSONObject("user").getInt("followed"));

		for (int i = 0; i < 3; i++) {
			// Each scroll to the end is followed by a settle. After three, the list matches all 25
			// notes fetched above.
			BrandScreen.scrollToEnd(list);
			AppRunner.settle(1000);
		}
		assertEquals(BrandScreen.texts(notes), shown(list));
		// Once cal is followed, his note's row shows no follow button.
		assertEquals(View.GONE, BrandScreen.row(list, 0).findViewById(R.id.note_list_big_item_follow_btn).getVisibility());
		screen.findViewById(R.id.topic_activity_back_btn).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void interestsThatTheServerKeepsRefusingAreSentAgainThreeTimesAtMost() throws Exception {
		AppRunner.signIn("topic_fay");
		Activity interests = AppRunner.launch(InterestActivity.class, new Intent());
		// try-with-resources closes the failing server when the block ends. The count of 4 is the
		// first send plus three resends.
		try (AppRunner.FailingServer server = new AppRunner.FailingServer()) {
			interests.findViewById(R.id.interest_activity_start_btn).performClick();
			AppRunner.settle(1500);
			assertEquals(Integer.valueOf(4), server.calls.get("/categories/user_add"));
		}
	}

	@Test
	public void interestsThenPeopleByTopic() throws Exception {
		Account me = AppRunner.signIn("topic_dee");
		Activity interests = AppRunner.launch(InterestActivity.class, new Intent());
		ViewGroup icons = (ViewGroup) interests.findViewById(R.id.interest_activity_icons_container);
		assertEquals(9, icons.getChildCount());
		// Icon 1 is tapped twice, so it ends unselected, while icon 0 stays selected.
		icons.getChildAt(0).performClick();
		icons.getChildAt(1).performClick();
		icons.getChildAt(1).performClick();
		interests.findViewById(R.id.interest_activity_check_box_layout).performClick();
		interests.findViewById(R.id.interest_activity_start_btn).performClick();
		AppRunner.settle(1000);
		// The stored categories are read back in the store's own order: 3 through 9, then 2.
		assertEquals(Arrays.asList(3L, 4L, 5L, 6L, 7L, 8L, 9L, 2L), new ArrayList<Long>(StoreAccess.categories(me.getUserId())));
		assertEquals(BrandActivity.class.getName(), shadowOf(interests).getNextStartedActivity().getComponent().getClassName());

		// the people of a topic that the topic list cached: choose the topic, done, they are followed
		String ann = BrandScreen.account("topic_eve").getString("oauth_token");
		post(ann, "my desk", "我的桌面");
		// The topics list is written to the "discover_topic" cache file before the recommend
		// screen opens.
		CacheFileManager.getInstance().cacheDataToFile("discover_topic", AppRunner.call("topics/list", "page", "1").toString());
		// The hot users are fetched before the screen opens, so that the follows can be compared
		// with them.
		JSONArray hot = AppRunner.call("users/hot_recommend", "oauth_token", me.getOauthToken()).getJSONArray("response");
		Activity people = AppRunner.launch(NewUserRecommendActivity.class, new Intent());
		AppRunner.settle(1500);
		ViewGroup grid = (ViewGroup) people.findViewById(R.id.new_user_recommend_layout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Child 2 of each tile holds its name. The first tile is the hot users' tile, followed
			// by the topics in cached order.
			names.add(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(2)).getText().toString());
		}
		assertEquals(Arrays.asList(people.getString(R.string.recommend_hot_user), "早餐", "我的桌面", "周末出行"), names);
		grid.getChildAt(2).performClick();
		people.findViewById(R.id.newuserrecommend_finish).performClick();
		AppRunner.settle(1000);
		assertTrue(people.isFinishing());
		JSONArray desk = AppRunner.call("topics/hot_users", "topic_id", "2").getJSONArray("response");
		JSONArray followed = AppRunner.call("friendships/followings", "user_id", me.getUserId()).getJSONArray("response");
		// Both lists must be non-empty, so the set comparison below cannot pass on empty sets.
		assertTrue(desk.length() > 0 && hot.length() > 0);
		// the hot users' tile is chosen from the start
		Set<String> expected = ids(desk);
		expected.addAll(ids(hot));
		Set<String> following = new TreeSet<String>();
		for (int i = 0; i < followed.length(); i++) {
			following.add(followed.getJSONObject(i).getJSONObject("user").getString("user_id"));
		}
		assertEquals(expected, following);
	}

	private static Set<String> ids(JSONArray users) throws Exception {
		// A TreeSet makes the comparison ignore order and duplicates, such as a user who is both
		// hot and among the topic's users.
		Set<String> ids = new TreeSet<String>();
		for (int i = 0; i < users.length(); i++) {
			ids.add(users.getJSONObject(i).getString("user_id"));
		}
		return ids;
	}
}
