/*
 * Drives the sticker screens end to end under Robolectric, against a backend that setUp seeds
 * before every test. setUp makes bob post notes carrying sticker id 2 and a Nikon tag, then signs
 * in ann so that the screens run as her. The first test goes from the home pager to the sticker
 * list, then into one sticker's notes. It then opens the filter screen, which offers the stickers
 * fetched on the way, so its steps only work in this order. The second test hosts the sticker list
 * fragment in a bare activity and checks that a pull refresh keeps the same row count.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.fragment.StickerActivitiesFragment;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

	/** On a fresh stand-in (its three stickers), bob posts four photos with the sticker 新品, tagged Nikon, and one without; ann is signed in. */
	@Before
	public void setUp() throws Exception {
		// The backend must be up before any call below, because the tag, the notes and both
		// sign-ins all go through it.
		Backend.start(0);
		AppRunner.startBackend();
		Account bob = AppRunner.signIn("bob");
		// The tag id read from response.tag_id is placed into each note's tags JSON, with the tag
		// at the photo's centre (0.5, 0.5).
		String tagId = AppRunner.call("tags/create", "oauth_token", bob.getOauthToken(), "tag", "Nikon", "tag_type", "0")
				.getJSONObject("response").getString("tag_id");
		// Four notes carry paster_id 2, and they are the only notes that the sticker's notes
		// screen should list.
		for (int i = 0; i < 4; i++) {
			AppRunner.postNote(bob.getOauthToken(), "new " + i, "paster_id", "2",
					"tags", "[{\"tag_id\":" + tagId + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
		}
		// This note has no paster_id, so it must not appear among the sticker's notes.
		AppRunner.postNote(bob.getOauthToken(), "plain");
		// Signing in ann last makes her the current account for every screen that the tests
		// launch.
		AppRunner.signIn("ann");
	}

	/**
	 * Searches depth first and returns the first TextView whose text equals the given string.
	 * contentEquals compares against the CharSequence, so styled text matches too. It returns null
	 * when nothing matches, so a performClick chained onto the result fails the test at that
	 * point.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// The loop condition checks for ViewGroup on every pass, so a plain View never enters the
		// loop and falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void discoverKeepsTheStickersForTheFilterScreenAndListsThemWithTheirNotes() throws Exception {
		Activity home = AppRunner.launch(BrandActivity.class, new Intent());
		AppRunner.settle(800);
		((ViewPager) home.findViewById(R.id.brand_activity_right_viewpager)).setCurrentItem(2);
		AppRunner.settle(1500);
		withText(home.getWindow().getDecorView(), home.getString(R.string.look_all_paster)).performClick();
		Activity stickers = AppRunner.next(home);
		AppRunner.settle(1000);
		ListView rows = (ListView) stickers.findViewById(R.id.sticker_list_activity_listview);
		// The list holds the three stickers plus one further row.
		assertEquals(3 + 1, rows.getCount());
		// Scrolling to the top lays out the first rows, so that texts() can read the sticker names
		// and their captions.
		rows.setSelection(0);
		AppRunner.settle(100);
		List<String> texts = AppRunner.texts(stickers);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("#旅行", "在路上", "还剩89天", "#新品")));

		((View) withText(stickers.getWindow().getDecorView(), "#新品").getParent()).performClick();
		Activity notes = AppRunner.next(stickers);
		AppRunner.settle(1500);
		texts = AppRunner.texts(notes);
		// The notes screen's first text is the sticker name without its leading '#'.
		assertEquals("新品", texts.get(0));
		assertTrue(texts.toString(), texts.contains("晒出你的新宝贝"));
		// four notes made with it: one row of three in small photos, three rows in big ones
		ListView list = ((PullToRefreshListView) notes.findViewById(R.id.sticker_notes_activity_listview)).getRefreshableView();
		assertEquals(1 + 1 + 1, list.getCount());
		notes.findViewById(R.id.sticker_notes_activity_large_btn).performClick();
		// The large button rebuilds the same ListView in place, so the count goes from 3 to 5
		// without fetching the list again.
		assertEquals(1 + 3 + 1, list.getCount());
		list.setSelection(1);
		AppRunner.settle(300);
		((AbsListView.OnScrollListener) notes).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(AppRunner.texts(notes).contains("Nikon"));
		((AbsListView.OnScrollListener) notes).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		assertFalse(AppRunner.texts(notes).contains("Nikon"));

		// the filter screen offers the stickers that discover kept on the device, before its filters
		Intent photo = new Intent();
		// A 64x64 picture is added under DCIM/Camera, and its absolute path becomes the photo_path
		// extra.
		photo.putExtra("photo_path", AppRunner.addPicture("DCIM/Camera", "p.jpg", 64, 64).getAbsolutePath());
		Activity filter = AppRunner.launch(FilterActivity.class, photo);
		AppRunner.settle(1000);
		// The first child of filter_mode holds the previews. Children 0 to 2 are the three
		// stickers, so index 3 is the first filter, "normal".
		ViewGroup previews = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filter_mode)).getChildAt(0);
		previews.getChildAt(0).performClick();
		Dialog window = ShadowDialog.getLatestDialog();
		assertEquals("旅行", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertNotNull(withText(previews.getChildAt(3), "normal"));

		// used, changed for another, then back: the note takes the sticker shown
		window.findViewById(R.id.btn_use).performClick();
		// The paster id is read only once the gesture view is visible, after the chosen sticker
		// has been placed.
		AppRunner.waitFor(() -> filter.findViewById(R.id.gesture_view).getVisibility() == View.VISIBLE);
		String first = SendNote.getInstance().getPasterId();
		// Switching to another sticker first asks for confirmation, and only then shows that
		// sticker's dialog with btn_use.
		previews.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_use).performClick();
		AppRunner.waitFor(() -> !first.equals(SendNote.getInstance().getPasterId()));
		// Going back to the first sticker needs only the confirmation. No btn_use click follows,
		// yet the paster id returns to the first one.
		previews.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		AppRunner.waitFor(() -> first.equals(SendNote.getInstance().getPasterId()));

		// a photo from the album with the sticker of its notes: a filter screen without the photo
		// closes and offers no sticker
		list.setSelection(0);
		AppRunner.settle(300);
		withText(list, notes.getString(R.string.join_paster)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_note_option_dialog_edit).performClick();
		Activity empty = AppRunner.launch(FilterActivity.class, new Intent());
		AppRunner.settle(1000);
		// A FilterActivity launched without photo_path finishes itself during start-up.
		assertTrue(empty.isFinishing());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use));
	}

	/** No screen of the app holds this page yet: a bare FragmentActivity does. */
	@Test
	public void theStickerActivitiesPageListsTheStickersAndAPullReloadsThem() throws Exception {
		// setup() runs create, start and resume, so the fragment manager can commit against a live
		// activity.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, StickerActivitiesFragment.newInstance(0)).commitNow();
		AppRunner.settle(1000);
		PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.sticker_list_activity_listview);
		assertEquals(3 + 1, pull.getRefreshableView().getCount());
		assertTrue(AppRunner.texts(host).contains("#新品"));
		pull.startRefresh();
		AppRunner.settle(1000);
		// After the refresh the count is still 3 + 1, so a reload replaces the rows rather than
		// appending to them.
		assertEquals(3 + 1, pull.getRefreshableView().getCount());
	}
}
