/*
 * Tests brand tag search, the tag page, a user's tag grid and the photo tag picker under
 * Robolectric. setUp starts the backend for every test, has bob create the tag Nikon (its id kept
 * in mNikon) and post three notes with it, then signs in ann. The helpers type into the keyword
 * box, press the search button, tap list rows and sample drawn pixels. The typing and searching
 * helpers settle after acting, so the next assertion sees the screen's update. Tests compare
 * screen texts in order, so the layouts' text order is part of what they check.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagsSearchTest {

	/**
	 * Kept so that the tests can use bob's token to create more tags and his user id to open his
	 * tags and check profile intents.
	 */
	private Account mBob;
	/**
	 * This is the tag id string from the create response, compared later with the tag_id that the
	 * picker returns.
	 */
	private String mNikon;

	/** On a fresh stand-in, bob makes the brand tag "Nikon" and posts three photos with it; ann is the one signed in. */
	@Before
	public void setUp() throws Exception {
		Backend.start(0);
		AppRunner.startBackend();
		mBob = AppRunner.signIn("bob");
		mNikon = AppRunner.call("tags/create", "oauth_token", mBob.getOauthToken(), "tag", "Nikon", "tag_type", "0")
				.getJSONObject("response").getString("tag_id");
		for (int i = 0; i < 3; i++) {
			AppRunner.postNote(mBob.getOauthToken(), "shot " + i, "tags", "[{\"tag_id\":" + mNikon + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
		}
		AppRunner.signIn("ann");
	}

	/**
	 * Only sets the text and waits. The screen reacts to the typed word alone, without the search
	 * button.
	 */
	private static void type(Activity activity, String word) throws Exception {
		((EditText) activity.findViewById(R.id.tag_search_keyword)).setText(word);
		AppRunner.settle(800);
	}

	/** The search screen's button that searches the typed word. */
	private static void search(Activity activity, String word) throws Exception {
		type(activity, word);
		// Pressing the view with id tag_search_cancel after typing is what runs the search on this
		// screen.
		activity.findViewById(R.id.tag_search_cancel).performClick();
		AppRunner.settle(800);
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static Activity tap(Activity activity, ListView list, int position) throws Exception {
		// Passes the visible child at the given index with id 0. getChildAt counts only laid-out
		// children, so it matches the adapter position only while the list is scrolled to the top.
		list.performItemClick(list.getChildAt(position), position, 0);
		return AppRunner.next(activity);
	}

	/** The colour at the middle of the area, as the view draws it. */
	private static int centre(View view, View area) {
		// Draws the whole view into an ARGB_8888 bitmap of the view's own size and samples the
		// pixel at the area's left + width / 2, top + height / 2. For example, left 10 and width
		// 40 give x = 30.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(area.getLeft() + area.getWidth() / 2, area.getTop() + area.getHeight() / 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the tiles are drawn as on a device
	public void searchTagsAndPeopleOpenATagFollowItAndSeeOnesTags() throws Exception {
		Activity home = AppRunner.launch(BrandActivity.class, new Intent());
		home.findViewById(R.id.brand_activtiy_right_search_btn).performClick();
		Activity search = AppRunner.next(home);
		AppRunner.settle(800);
		// The word "bo" typed on the search screen also serves the user tab, which lists bob.
		type(search, "bo");
		search.findViewById(R.id.tab_user).performClick();
		AppRunner.settle(800);
		assertTrue(AppRunner.texts(search).contains("bob"));
		search.findViewById(R.id.tab_brand).performClick();
		// The lowercase "nik" finds "Nikon", so the brand search matches regardless of letter
		// case.
		search(search, "nik");
		assertTrue(AppRunner.texts(search).contains("Nikon"));

		Activity tag = tap(search, list(search, R.id.brand_tag_search_list), 0);
		AppRunner.settle(1500);
		List<String> texts = AppRunner.texts(tag);
		// The tag page's first text is the tag name, which is also the one Nikon counted later in
		// the big mode check.
		assertEquals("Nikon", texts.get(0));
		// Before ann joins, the page shows one holder, bob, and the join label.
		assertTrue(texts.toString(), texts.contains("1 人有") && texts.contains("我有"));
		ListView notes = ((PullToRefreshListView) tag.findViewById(R.id.tag_brand_activity_listview)).getRefreshableView();
		assertEquals(1 + 1 + 1, notes.getCount());
		tag.findViewById(R.id.joined).performClick();
		AppRunner.settle(800);
		texts = AppRunner.texts(tag);
		assertTrue(texts.toString(), texts.contains("2人有") && texts.contains("已有"));
		// The subscription is also checked on the server with the current account's token, not
		// only on screen.
		JSONObject shown = AppRunner.call("tags/show", "oauth_token", StaticCache.mCurrentAccount.getOauthToken(), "tag_id", mNikon);
		assertTrue(shown.getJSONObject("response").getBoolean("subscribed"));
		tag.findViewById(R.id.joinnumber).performClick();
		Activity people = AppRunner.next(tag);
		AppRunner.settle(1000);
		texts = AppRunner.texts(people);
		// The participants screen lists ann, who has just joined, together with bob.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("参与者", "ann", "bob")));

		// big photos: their tags show once the list rests, and hide while it scrolls
		tag.findViewById(R.id.tag_brand_head_activity_mode_big).performClick();
		AppRunner.settle(300);
		((AbsListView.OnScrollListener) tag).onScrollStateChanged(notes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Besides the page's own title, an idle list shows one more Nikon from the photo's tag.
		// The touch scroll below removes that one again.
		assertEquals(2, Collections.frequency(AppRunner.texts(tag), "Nikon"));
		((AbsListView.OnScrollListener) tag).onScrollStateChanged(notes, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertEquals(1, Collections.frequency(AppRunner.texts(tag), "Nikon"));

		// bob's tags, as his profile opens them: one cell with its count of notes, opening his notes with it
		Intent mine = new Intent();
		mine.putExtra("user_id", mBob.getUserId());
		mine.putExtra("title_name", "bob");
		Activity tags = AppRunner.launch(MyTagsBrandActivity.class, mine);
		AppRunner.settle(800);
		// The tag screen shows exactly two texts: the title bob and the count 3, from the three
		// notes in setUp.
		assertEquals(Arrays.asList("bob", "3"), AppRunner.texts(tags));
		// The path row 0 → child 0 → child 0 reaches the first cell. The logo is its child 0, and
		// child 3 is the view that is pressed and clicked.
		ViewGroup cell = (ViewGroup) ((ViewGroup) ((ViewGroup) list(tags, R.id.mytagsbrand_activity_listview).getChildAt(0)).getChildAt(0)).getChildAt(0);
		// the logo shows through what lies over it, which shades it while pressed
		View logo = cell.getChildAt(0);
		// An equal colour while nothing is pressed shows that child 3 lets the logo show through
		// at its centre.
		assertEquals(centre(logo, logo), centre(cell, logo));
		cell.getChildAt(3).setPressed(true);
		assertNotEquals(centre(logo, logo), centre(cell, logo));
		cell.getChildAt(3).setPressed(false);
		cell.getChildAt(3).performClick();
		Activity own = AppRunner.next(tags);
		AppRunner.settle(1500);
		assertTrue(AppRunner.texts(own).contains("Nikon"));
		// bob's own notes with the tag list three rows on this screen.
		assertEquals(3, ((PullToRefreshListView) own.findViewById(R.id.tag_brand_activity_listview)).getRefreshableView().getCount());
	}

	@Test
	public void anEmptyWordShowsRecentThenOwnTagsOnceAndRecentPeopleAndNoMatchShowsAPlaceholder() throws Exception {
		String leica = AppRunner.call("tags/create", "oauth_token", mBob.getOauthToken(), "tag", "Leica", "tag_type", "0")
				.getJSONObject("response").getString("tag_id");
		// ann subscribes to Leica and Nikon in that order, before the search screen opens.
		AppRunner.call("tags/subscribe", "oauth_token", StaticCache.mCurrentAccount.getOauthToken(), "tag_ids", "[" + leica + "," + mNikon + "]");
		Activity search = AppRunner.launch(BrandSearchActivity.class, new Intent());
		AppRunner.settle(800);
		ListView tags = list(search, R.id.brand_tag_search_list);
		search(search, "nikon");
		// Opening Nikon from the results marks it as recently opened. The tag screen is then
		// closed.
		tap(search, tags, 0).finish();
		type(search, "");
		// Nikon is both recent and subscribed, yet an empty word lists two rows, so Nikon is not
		// duplicated. Nikon comes before Leica.
		assertEquals(2, tags.getCount());
		assertEquals("Nikon", ((PlusTag) tags.getItemAtPosition(0)).getTag());
		assertEquals("Leica", ((PlusTag) tags.getItemAtPosition(1)).getTag());

		search(search, "zzz");
		// No match leaves a single placeholder row, and tapping it starts no activity.
		assertEquals(1, tags.getCount());
		assertTrue(AppRunner.texts(search).contains("没有数据"));
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, "bo");
		search.findViewById(R.id.tab_user).performClick();
		AppRunner.settle(800);
		Activity profile = tap(search, list(search, R.id.brand_user_search_list), 0);
		// The profile intent carries bob's user id, which is what makes him a recent person that
		// an empty word lists.
		assertEquals(mBob.getUserId(), profile.getIntent().getStringExtra("user_id"));
		profile.finish();
		type(search, "");
		assertTrue(AppRunner.texts(search).contains("bob"));
	}

	@Test
	public void thePhotoTagPickerOffersToCreateOnlyAnUnknownWordAndRemembersAPickedTag() throws Exception {
		Intent pick = new Intent();
		// The picker returns POINT_X with the result, as checked below for the value 10.
		pick.putExtra(TagSearchActivity.POINT_X, 10);
		pick.putExtra(TagSearchActivity.POINT_Y, 20);
		pick.putExtra(TagSearchActivity.CATEGORY_TYPE, "1");
		Activity picker = AppRunner.launch(TagSearchActivity.class, pick);
		AppRunner.settle(800);
		// A picker with no tag picked yet shows no recent section.
		assertFalse(AppRunner.texts(picker).contains("最近搜索"));
		type(picker, "nikon");
		// An exact name in any case lists the existing tag with no create row. A partial word adds
		// the create row before the matches.
		assertEquals(Arrays.asList("nikon", "搜索结果", "Nikon"), AppRunner.texts(picker));
		type(picker, "Nik");
		assertEquals(Arrays.asList("Nik", "搜索结果", "创建新标签：Nik", "Nikon"), AppRunner.texts(picker));
		ListView rows = list(picker, R.id.tag_search_list);
		// Row 0 is the results header, so position 1 is the create row for "Nik".
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		ShadowActivity shadow = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(10, shadow.getResultIntent().getIntExtra(TagSearchActivity.POINT_X, 0));
		JSONObject created = new JSONObject(shadow.getResultIntent().getStringExtra(TagSearchActivity.TAG_NAME));
		assertEquals("Nik", created.getString("tag"));
		// A tag id of -1 in the returned JSON marks a tag that does not exist on the server yet.
		assertEquals(-1, created.getLong("tag_id"));

		picker = AppRunner.launch(TagSearchActivity.class, pick);
		type(picker, "Nik");
		rows = list(picker, R.id.tag_search_list);
		// With the create row at 1, position 2 is the existing Nikon, and its id comes back as
		// mNikon.
		rows.performItemClick(rows.getChildAt(2), 2, 0);
		assertEquals(mNikon, new JSONObject(shadowOf(picker).getResultIntent().getStringExtra(TagSearchActivity.TAG_NAME)).getString("tag_id"));
		picker = AppRunner.launch(TagSearchActivity.class, pick);
		AppRunner.settle(800);
		// The picked Nikon now shows under the recent section, followed by the personal tags
		// section.
		assertEquals(Arrays.asList("最近搜索", "Nikon", "个人标签"), AppRunner.texts(picker));
	}

	@Test
	public void tappingTheChosenTabKeepsItsList() throws Exception {
		Activity search = AppRunner.launch(BrandSearchActivity.class, new Intent());
		AppRunner.settle(800);
		search.findViewById(R.id.tab_brand).performClick();
		AppRunner.settle(300);
		// The brand tab starts out chosen, and tapping it again leaves it selected with its list
		// still visible.
		assertTrue(search.findViewById(R.id.tab_brand).isSelected());
		assertEquals(View.VISIBLE, search.findViewById(R.id.brand_tag_container).getVisibility());
	}

	@Test
	public void aBrandLinkWithoutItsIdClosesTheTagScreen() throws Exception {
		// The brand URI carries notify=1 but no brand_id, and the tag screen closes itself on
		// that.
		Intent view = new Intent("com.vellefen.brand.VIEW", Uri.parse("weicobrand://brand?notify=1"));
		Activity tag = AppRunner.launch(TagBrandActivity.class, view);
		AppRunner.settle(500);
		assertTrue(tag.isFinishing());
	}
}
