package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	private static JSONObject like(Account me, String note) throws Exception {
		return AppRunner.call("notes/show", "oauth_token", me.getOauthToken(), "note_id", note).getJSONObject("response");
	}

	private static List<String> home(Account me, int count) throws Exception {
		return BrandScreen.texts(AppRunner.call("notes/home_timeline", "oauth_token", me.getOauthToken(), "count", "" + count)
				.getJSONArray("response"));
	}

	@Test
	public void sideBarTabsAndTimelines() throws Exception {
		JSONObject ann = BrandScreen.account("home_ann"), cal = BrandScreen.account("home_cal");
		System.out.println("TIME 47 " + System.currentTimeMillis());
		Account me = AppRunner.signIn("home_bea");
		System.out.println("TIME 48 " + System.currentTimeMillis());
		AppRunner.call("friendships/follow", "oauth_token", me.getOauthToken(), "user_id", ann.getString("user_id"));
		System.out.println("TIME 49 " + System.currentTimeMillis());
		for (int i = 0; i < 22; i++) {
			AppRunner.postNote(ann.getString("oauth_token"), "ann " + i);
		System.out.println("TIME 51 " + System.currentTimeMillis());
		}
		AppRunner.postNote(cal.getString("oauth_token"), "cal, not followed");
		System.out.println("TIME 53 " + System.currentTimeMillis());
		FragmentActivity brand = BrandScreen.start();

		brand.findViewById(R.id.brand_activity_right_show_left_btn).performClick();
		System.out.println("TIME 56 " + System.currentTimeMillis());
		AppRunner.settle(500);
		System.out.println("TIME 57 " + System.currentTimeMillis());
		assertEquals("home_bea", ((TextView) brand.findViewById(R.id.brand_activity_left_name)).getText().toString());
		System.out.println("TIME 58 " + System.currentTimeMillis());
		brand.findViewById(R.id.brand_activity_left_avatar).performClick();
		System.out.println("TIME 59 " + System.currentTimeMillis());
		assertEquals(me.getUserId(), shadowOf(brand).getNextStartedActivity().getStringExtra("user_id"));
		System.out.println("TIME 60 " + System.currentTimeMillis());
		brand.findViewById(R.id.brand_activity_right_cover).performClick();
		System.out.println("TIME 61 " + System.currentTimeMillis());
		assertEquals(Arrays.asList("热门", "关注", "发现", "美食", "搞机", "玩物", "服饰", "鞋包", "美妆", "最新"), BrandScreen.tabs(brand));

		// the notes of the people followed, twenty a page, newest first; more at the end; a pull for new ones
		BrandScreen.tap(brand, "关注");
		System.out.println("TIME 65 " + System.currentTimeMillis());
		ListView home = BrandScreen.list(brand, 102);
		System.out.println("TIME 66 " + System.currentTimeMillis());
		BrandScreen.shows(home(me, 20), home);
		System.out.println("TIME 67 " + System.currentTimeMillis());
		assertEquals("ann 21", BrandScreen.shown(home).get(0));
		System.out.println("TIME 68 " + System.currentTimeMillis());
		BrandScreen.scrollToEnd(home);
		System.out.println("TIME 69 " + System.currentTimeMillis());
		BrandScreen.shows(home(me, 40), home);
		System.out.println("TIME 70 " + System.currentTimeMillis());
		String fresh = AppRunner.postNote(ann.getString("oauth_token"), "ann, just now");
		System.out.println("TIME 71 " + System.currentTimeMillis());
		BrandScreen.pull(home);
		System.out.println("TIME 72 " + System.currentTimeMillis());
		BrandScreen.shows(home(me, 20), home);

		// a double tap likes the note, with the animation; a second one leaves it liked; the button unlikes it
		View row = BrandScreen.row(home, 0);
		System.out.println("TIME 76 " + System.currentTimeMillis());
		View picture = ((ViewGroup) row.findViewById(R.id.note_list_big_item_image)).getChildAt(0);
		System.out.println("TIME 77 " + System.currentTimeMillis());
		long t = SystemClock.uptimeMillis();
		System.out.println("TIME 78 " + System.currentTimeMillis());
		BrandScreen.tap(picture, 50, 50, t);
		System.out.println("TIME 79 " + System.currentTimeMillis());
		BrandScreen.tap(picture, 50, 50, t + 100);
		System.out.println("TIME 80 " + System.currentTimeMillis());
		View mark = row.findViewById(R.id.note_list_big_item_like_label);
		System.out.println("TIME 81 " + System.currentTimeMillis());
		assertEquals(View.VISIBLE, mark.getVisibility());
		System.out.println("TIME 82 " + System.currentTimeMillis());
		AppRunner.settle(1500);
		System.out.println("TIME 83 " + System.currentTimeMillis());
		assertEquals(View.INVISIBLE, mark.getVisibility());
		System.out.println("TIME 84 " + System.currentTimeMillis());
		assertEquals(1, like(me, fresh).getInt("like_c"));
		System.out.println("TIME 85 " + System.currentTimeMillis());
		t = SystemClock.uptimeMillis();
		System.out.println("TIME 86 " + System.currentTimeMillis());
		BrandScreen.tap(picture, 50, 50, t);
		System.out.println("TIME 87 " + System.currentTimeMillis());
		BrandScreen.tap(picture, 50, 50, t + 100);
		System.out.println("TIME 88 " + System.currentTimeMillis());
		AppRunner.settle(1000);
		System.out.println("TIME 89 " + System.currentTimeMillis());
		assertEquals(1, like(me, fresh).getInt("like_c"));
		System.out.println("TIME 90 " + System.currentTimeMillis());
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		System.out.println("TIME 91 " + System.currentTimeMillis());
		AppRunner.settle(1000);
		System.out.println("TIME 92 " + System.currentTimeMillis());
		assertEquals(0, like(me, fresh).getInt("like_c"));
		System.out.println("TIME 93 " + System.currentTimeMillis());
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		System.out.println("TIME 94 " + System.currentTimeMillis());
		AppRunner.settle(1000);

		// open its author, then the note
		row.findViewById(R.id.note_list_big_item_avatar).performClick();
		System.out.println("TIME 98 " + System.currentTimeMillis());
		assertEquals(ann.getString("user_id"), shadowOf(brand).getNextStartedActivity().getStringExtra("user_id"));
		System.out.println("TIME 99 " + System.currentTimeMillis());
		row.findViewById(R.id.note_list_big_item_comment_btn).performClick();
		System.out.println("TIME 100 " + System.currentTimeMillis());
		Activity detail = AppRunner.next(brand);
		System.out.println("TIME 101 " + System.currentTimeMillis());
		AppRunner.settle(1500);
		System.out.println("TIME 102 " + System.currentTimeMillis());
		assertTrue(detail instanceof NoteDetailActivity);
		System.out.println("TIME 103 " + System.currentTimeMillis());
		assertTrue(AppRunner.texts(detail).contains("ann, just now"));

		// the hot notes (liked ones) and everyone's newest notes, as the stand-in gives them
		BrandScreen.tap(brand, "热门");
		System.out.println("TIME 107 " + System.currentTimeMillis());
		BrandScreen.tap(brand, "热门");
		System.out.println("TIME 108 " + System.currentTimeMillis());
		List<String> hot = BrandScreen.texts(AppRunner.call("notes/hot_timeline", "oauth_token", me.getOauthToken()).getJSONArray("response"));
		System.out.println("TIME 109 " + System.currentTimeMillis());
		assertTrue(hot.contains("ann, just now"));
		System.out.println("TIME 110 " + System.currentTimeMillis());
		BrandScreen.shows(hot, BrandScreen.list(brand, 101));
		System.out.println("TIME 111 " + System.currentTimeMillis());
		BrandScreen.tap(brand, "最新");
		System.out.println("TIME 112 " + System.currentTimeMillis());
		List<String> all = BrandScreen.texts(AppRunner.call("notes/new_timeline", "oauth_token", me.getOauthToken()).getJSONArray("response"));
		System.out.println("TIME 113 " + System.currentTimeMillis());
		assertTrue(all.contains("cal, not followed"));
		System.out.println("TIME 114 " + System.currentTimeMillis());
		BrandScreen.shows(all, BrandScreen.list(brand, 104));
	}
}
