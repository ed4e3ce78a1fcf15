/*
 * Drives the main brand screen under Robolectric against the local backend and compares what its
 * lists show with what the API returns for the same account. The first test covers the side bar,
 * the tab titles, the follow timeline's paging and pull refresh, double-tap likes, and opening an
 * author and a note. It ends with the hot and newest lists. The second test detaches and
 * re-attaches a pager fragment and checks that paging goes on from where it stopped. The third
 * builds a banner of six pages and then swaps in two. Every test creates its accounts and notes
 * before the screen starts, so the first load already sees them.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.view.ChannelBannerManager;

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
		// Every later step talks to this backend through AppRunner, so it has to be running before
		// any account or note is made.
		AppRunner.startBackend();
	}

	/**
	 * Reads the note from the server as `me` sees it; tests use its like_c to check that a tap in
	 * the list reached the server and did not only change the view.
	 */
	private static JSONObject note(Account me, String note) throws Exception {
		return AppRunner.call("notes/show", "oauth_token", me.getOauthToken(), "note_id", note).getJSONObject("response");
	}

	/**
	 * The first `count` notes of the follow timeline as texts: 20 is one page and 40 is two, which
	 * is what the list should hold after the first load and after one load at the end.
	 */
	private static List<String> home(Account me, int count) throws Exception {
		return BrandScreen.texts(AppRunner.call("notes/home_timeline", "oauth_token", me.getOauthToken(), "count", "" + count)
				.getJSONArray("response"));
	}

	@Test
	public void sideBarTabsAndTimelines() throws Exception {
		// ann and cal are only created here; bea, signed in next, is the account the screen runs
		// as.
		JSONObject ann = BrandScreen.account("home_ann"), cal = BrandScreen.account("home_cal");
		Account me = AppRunner.signIn("home_bea");
		// bea follows ann only, so cal's note must stay out of the follow list but appear in the
		// newest list at the end.
		AppRunner.call("friendships/follow", "oauth_token", me.getOauthToken(), "user_id", ann.getString("user_id"));
		// Twenty-two notes are more than one page of 20, so loading at the end has two left to
		// fetch; the newest is "ann 21".
		for (int i = 0; i < 22; i++) {
			AppRunner.postNote(ann.getString("oauth_token"), "ann " + i);
		}
		AppRunner.postNote(cal.getString("oauth_token"), "cal, not followed");
		FragmentActivity brand = BrandScreen.start();

		// Opens the left side bar; the 500 ms settle lets it finish sliding before its name is
		// read.
		brand.findViewById(R.id.brand_activity_right_show_left_btn).performClick();
		AppRunner.settle(500);
		assertEquals("home_bea", ((TextView) brand.findViewById(R.id.brand_activity_left_name)).getText().toString());
		brand.findViewById(R.id.brand_activity_left_avatar).performClick();
		// The avatar in the side bar opens a screen whose user_id is the signed-in account's own.
		assertEquals(me.getUserId(), shadowOf(brand).getNextStartedActivity().getStringExtra("user_id"));
		brand.findViewById(R.id.brand_activity_right_cover).performClick();
		assertEquals(Arrays.asList("热门", "关注", "发现", "美食", "搞机", "玩物", "服饰", "鞋包", "美妆", "最新"), BrandScreen.tabs(brand));

		// the notes of the people followed, twenty a page, newest first; more at the end; a pull for new ones
		BrandScreen.tap(brand, "关注");
		// The number picks which page's list to read: the follow tab is read with 102, hot with
		// 101 and newest with 104.
		ListView home = BrandScreen.list(brand, 102);
		BrandScreen.shows(home(me, 20), home);
		assertEquals("ann 21", BrandScreen.shown(home).get(0));
		// Reaching the end loads the second page, so the list then matches the first 40, which
		// here are all 22 notes.
		BrandScreen.scrollToEnd(home);
		BrandScreen.shows(home(me, 40), home);
		// Posted after the list has loaded, so only the pull below can bring it in.
		String fresh = AppRunner.postNote(ann.getString("oauth_token"), "ann, just now");
		BrandScreen.pull(home);
		// After the pull the list is back to a single page, and "ann, just now" is now its first
		// row, the row used below.
		BrandScreen.shows(home(me, 20), home);

		// a double tap likes the note, with the animation; a second one leaves it liked; the button unlikes it
		View row = BrandScreen.row(home, 0);
		View picture = ((ViewGroup) row.findViewById(R.id.note_list_big_item_image)).getChildAt(0);
		// Both taps use one base time 100 ms apart, so together they count as a double tap on the
		// picture.
		long t = SystemClock.uptimeMillis();
		BrandScreen.tap(picture, 50, 50, t);
		BrandScreen.tap(picture, 50, 50, t + 100);
		View mark = row.findViewById(R.id.note_list_big_item_like_label);
		// The like mark shows at once and is hidden again after its 1.5 s animation.
		assertEquals(View.VISIBLE, mark.getVisibility());
		AppRunner.settle(1500);
		assertEquals(View.INVISIBLE, mark.getVisibility());
		assertEquals(1, note(me, fresh).getInt("like_c"));
		t = SystemClock.uptimeMillis();
		// A second double tap on a liked note leaves like_c at 1: the double tap likes but does
		// not unlike.
		BrandScreen.tap(picture, 50, 50, t);
		BrandScreen.tap(picture, 50, 50, t + 100);
		AppRunner.settle(1000);
		assertEquals(1, note(me, fresh).getInt("like_c"));
		// The like button toggles: this click unlikes (0), and the next one likes again, so the
		// note ends liked for the hot-list check below.
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		AppRunner.settle(1000);
		assertEquals(0, note(me, fresh).getInt("like_c"));
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		AppRunner.settle(1000);

		// open its author, then the note
		row.findViewById(R.id.note_list_big_item_avatar).performClick();
		assertEquals(ann.getString("user_id"), shadowOf(brand).getNextStartedActivity().getStringExtra("user_id"));
		row.findViewById(R.id.note_list_big_item_comment_btn).performClick();
		// The comment button starts the note's detail screen; AppRunner.next returns that started
		// activity, and 1500 ms lets it load.
		Activity detail = AppRunner.next(brand);
		AppRunner.settle(1500);
		assertTrue(detail instanceof NoteDetailActivity);
		assertTrue(AppRunner.texts(detail).contains("ann, just now"));

		// the hot notes (liked ones) and everyone's newest notes, as the stand-in gives them
		BrandScreen.tap(brand, "热门");
		BrandScreen.tap(brand, "热门");
		// The hot list expected from the API must hold the just-liked note before it is compared
		// with page 101.
		List<String> hot = BrandScreen.texts(AppRunner.call("notes/hot_timeline", "oauth_token", me.getOauthToken()).getJSONArray("response"));
		assertTrue(hot.contains("ann, just now"));
		BrandScreen.shows(hot, BrandScreen.list(brand, 101));
		BrandScreen.tap(brand, "最新");
		// The newest list includes cal's note even though bea does not follow cal.
		List<String> all = BrandScreen.texts(AppRunner.call("notes/new_timeline", "oauth_token", me.getOauthToken()).getJSONArray("response"));
		assertTrue(all.contains("cal, not followed"));
		BrandScreen.shows(all, BrandScreen.list(brand, 104));
	}

	@Test
	public void aPageWhoseViewIsMadeAgainPagesOnWithoutRepeats() throws Exception {
		JSONObject ann = BrandScreen.account("again_ann");
		Account me = AppRunner.signIn("again_bea");
		AppRunner.call("friendships/follow", "oauth_token", me.getOauthToken(), "user_id", ann.getString("user_id"));
		// Thirty notes make a first page of 20 and a second of 10, so home(me, 40) returns all 30.
		for (int i = 0; i < 30; i++) {
			AppRunner.postNote(ann.getString("oauth_token"), "ann " + i);
		}
		FragmentActivity brand = BrandScreen.start();
		BrandScreen.tap(brand, "关注");
		BrandScreen.shows(home(me, 20), BrandScreen.list(brand, 102));
		// the pager drops a far page's view and makes it again on the way back
		android.support.v4.app.Fragment page = BrandScreen.page(brand, 102);
		// Detaching and attaching destroys and rebuilds the fragment's view, as the pager does for
		// a far page; commitNow applies each step before the next line runs.
		brand.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
		brand.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
		AppRunner.settle(500);
		// The list is looked up again because the earlier ListView belonged to the destroyed view.
		ListView home = BrandScreen.list(brand, 102);
		BrandScreen.shows(home(me, 20), home);
		BrandScreen.scrollToEnd(home);
		// After the rebuild, loading at the end must add the remaining 10 without repeating the
		// first page.
		BrandScreen.shows(home(me, 40), home);
	}

	@Test
	public void aBannerOfSixPagesShowsTheLastAndThenANewArray() throws Exception {
		// Six entries with an empty image and the same link; only their number matters here.
		ChannelInfo.BannerInfo[] six = new ChannelInfo.BannerInfo[6];
		for (int i = 0; i < six.length; i++) {
			six[i] = new ChannelInfo.BannerInfo("", "weicobrand://paster?paster_id=1");
		}
		Activity host = AppRunner.launch(AboutActivity.class, new Intent());
		ListView list = new ListView(host);
		// The manager is given the list before the adapter is set, and the banner's views are then
		// found inside that list.
		ChannelBannerManager banner = new ChannelBannerManager(host, list, six);
		list.setAdapter(new ArrayAdapter<String>(host, 0));
		host.setContentView(list);
		AppRunner.settle(300);
		ViewPager pager = (ViewPager) list.findViewById(R.id.channel_banner_container);
		TextView indicator = (TextView) list.findViewById(R.id.channel_banner_indicator);
		// the last page is four past the first, whose page the pager then lets go
		pager.setCurrentItem(5, false);
		AppRunner.settle(300);
		assertEquals("6/6", indicator.getText().toString());
		// a new, shorter array: the indicator counts it
		banner.setChannelBannerArray(new ChannelInfo.BannerInfo[] { six[0], six[1] });
		AppRunner.settle(300);
		assertEquals("2/2", indicator.getText().toString());
	}
}
