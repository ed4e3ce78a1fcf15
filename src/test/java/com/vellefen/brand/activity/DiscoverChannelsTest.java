/*
 * Exercises the home screen's channel tabs, the channel-order popup and the discover page against
 * the backend that AppRunner starts. BrandScreen starts the app, taps tabs and reads lists. Data
 * is seeded through backend calls from a second account. The screen's lists are then compared with
 * what the same endpoints return for the signed-in account. The touch helpers at the end map a
 * cell's window position into the grid's coordinates and dispatch raw MotionEvents, so taps and
 * long-press drags pass through the popup's own touch handling.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.fragment.NewTimelineFragment;
import com.vellefen.brand.fragment.OrderChannelFragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverChannelsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	@Test
	public void channelNotesAndChannelChoice() throws Exception {
		String ann = BrandScreen.account("chan_ann").getString("oauth_token");
		// The 25 notes in channel 1 are more than the 20 the first page is compared against, so
		// scrolling to the end has a second page to load.
		for (int i = 0; i < 25; i++) {
			AppRunner.postNote(ann, "food " + i, "category_ids", "[1]");
		}
		Account me = AppRunner.signIn("chan_bea");
		// The order is set on the server only, so the first start below still shows the built-in
		// tab list because the channel service has not run yet.
		AppRunner.call("channels/update_user_order", "oauth_token", me.getOauthToken(), "channel_ids", "[1,8]");
		FragmentActivity brand = BrandScreen.start();
		assertEquals(Arrays.asList("热门", "关注", "发现", "美食", "搞机", "玩物", "服饰", "鞋包", "美妆", "最新"), BrandScreen.tabs(brand));
		// the service fetches the channels and the account's order; the next start shows them
		BrandScreen.runChannelService();
		// The fixed tabs 热门, 关注, 发现 and 最新 now frame the account's two channels, 1 and 8.
		brand = BrandScreen.start();
		assertEquals(Arrays.asList("热门", "关注", "发现", "美食", "酷车", "最新"), BrandScreen.tabs(brand));

		BrandScreen.tap(brand, "美食");
		// list(brand, 1) finds the page by channel id, which makes 美食 channel 1, the category the
		// notes were posted in.
		ListView food = BrandScreen.list(brand, 1);
		BrandScreen.shows(channel(me, 20), food);
		BrandScreen.scrollToEnd(food);
		// After the scroll, the list must equal what the backend returns for count 40, in the same
		// order.
		BrandScreen.shows(channel(me, 40), food);

		// choose 家居, drag it before 美食, drop 美食 (the page shown), done
		brand.findViewById(R.id.brand_activity_right_channels_order).performClick();
		AppRunner.settle(500);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View grid = popup.findViewById(R.id.pop_wdrag_grid);
		// A tap moves 家居 into the chosen group, a long press drags it onto 美食, and a last tap
		// moves 美食 out. That leaves channels 7 and 8 chosen, as the server order checked below
		// shows.
		drag(grid, "家居", null);
		drag(grid, "家居", "美食");
		drag(grid, "美食", null);
		popup.findViewById(R.id.pop_drag_close).performClick();
		final FragmentActivity shown = brand;
		// The tabs are rebuilt after the popup closes, so the test waits for 家居 to appear before
		// asking the server for the stored order.
		AppRunner.waitFor(() -> BrandScreen.tabs(shown).contains("家居"));
		assertEquals("[7,8]", AppRunner.call("channels/user_order", "oauth_token", me.getOauthToken())
				.getJSONObject("response").getString("channel_ids"));
		assertEquals(Arrays.asList("热门", "关注", "发现", "家居", "酷车", "最新"), BrandScreen.tabs(brand));
		// The page that was shown, 美食, is gone, and the pager is expected to stand on item 0.
		assertEquals(0, ((ViewPager) brand.findViewById(R.id.brand_activity_right_viewpager)).getCurrentItem());
		BrandScreen.tap(brand, "最新");
		// Fixed channel 104 keeps its own fragment class, while an account channel such as 8 gets
		// an OrderChannelFragment.
		assertTrue(BrandScreen.page(brand, 104) instanceof NewTimelineFragment);
		assertTrue(BrandScreen.page(brand, 8) instanceof OrderChannelFragment);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // texts are measured as on a device
	public void aTapInTheOrderPopupMovesTheChannelTapped() throws Exception {
		AppRunner.signIn("chan_cal");
		FragmentActivity brand = BrandScreen.start();
		brand.findViewById(R.id.brand_activity_right_channels_order).performClick();
		AppRunner.settle(500);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View grid = popup.findViewById(R.id.pop_wdrag_grid);
		// Both grids sit inside the popup's drag grid; taps are dispatched to that outer view at
		// points computed from the inner cell.
		GridView chosen = (GridView) popup.findViewById(R.id.drag_grid_choosed);
		GridView more = (GridView) popup.findViewById(R.id.drag_grid_unchoosed);
		// several chosen: each channel of either grid, tapped near its bottom edge, moves to the other grid
		for (String name : names(more)) {
			tap(grid, more, name);
			assertTrue(name, names(chosen).contains(name));
		}
		List<String> all = names(chosen);
		// All but the last chosen channel are moved back, so exactly one stays chosen for the loop
		// that follows.
		for (String name : all.subList(0, all.size() - 1)) {
			tap(grid, chosen, name);
			assertTrue(name, names(more).contains(name));
		}
		// one chosen: each other channel goes up and back
		for (String name : names(more)) {
			tap(grid, more, name);
			assertTrue(name, names(chosen).contains(name));
			tap(grid, chosen, name);
			assertTrue(name, names(more).contains(name));
		}
	}

	private static List<String> names(GridView in) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < in.getChildCount(); i++) {
			// A cell's texts are all collected, so tap() relies on each cell yielding one name so
			// that indexOf lines up with child positions.
			names.addAll(AppRunner.texts(in.getChildAt(i)));
		}
		return names;
	}

	/** A tap on the channel's cell, just above the cell's bottom edge. */
	private static void tap(View grid, GridView in, String channel) throws Exception {
		View cell = in.getChildAt(names(in).indexOf(channel));
		// Aims 2 px above the cell's bottom edge. A cell 80 px high, for example, is tapped 78 px
		// below its top, so hits near a border are tested.
		float[] p = at(grid, cell, cell.getHeight() - 2);
		BrandScreen.tap(grid, p[0], p[1], SystemClock.uptimeMillis());
		AppRunner.settle(600);
	}

	@Test
	public void discoverStickersAndBrands() throws Exception {
		String ann = BrandScreen.account("disc_ann").getString("oauth_token");
		for (int i = 0; i < 22; i++) {
			// Each note carries its own new tag, giving 22 tags, more than the 20 compared before
			// scrolling.
			String tag = AppRunner.call("tags/create", "oauth_token", ann, "tag", "disc brand " + i).getJSONObject("response").getString("tag_id");
			AppRunner.postNote(ann, "disc " + i, "tags", "[{\"tag_id\":" + tag + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]");
		}
		Account me = AppRunner.signIn("disc_bea");
		FragmentActivity brand = BrandScreen.start();
		BrandScreen.tap(brand, "发现");
		ListView list = BrandScreen.list(brand, 103);
		// The discover list holds tag names (PlusTag items), compared with tags/brand_list at
		// count 20 and, after scrolling, 40.
		BrandScreen.shows(brands(me, 20), list);
		BrandScreen.scrollToEnd(list);
		BrandScreen.shows(brands(me, 40), list);
		// the first three stickers, in the stand-in's order, head the page
		JSONArray stickers = AppRunner.call("stickers/list", "oauth_token", me.getOauthToken(), "time", "" + System.currentTimeMillis() / 1000)
				.getJSONArray("response");
		// Adapter position 0 is a header row whose first three children are sticker cells, each
		// with its title text as second child.
		ViewGroup head = (ViewGroup) list.getAdapter().getView(0, null, list);
		for (int i = 0; i < 3; i++) {
			assertEquals(stickers.getJSONObject(i).getString("title"), ((TextView) ((ViewGroup) head.getChildAt(i)).getChildAt(1)).getText().toString());
		}
		((ViewGroup) head.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first sticker's image starts an activity whose "sticker" extra must carry
		// the first sticker's title.
		assertEquals(stickers.getJSONObject(0).getString("title"), ((com.vellefen.brand.bean.Sticker) shadowOf(brand).getNextStartedActivity().getSerializableExtra("sticker")).getTitle());
	}

	private static List<String> brands(Account me, int count) throws Exception {
		JSONArray tags = AppRunner.call("tags/brand_list", "oauth_token", me.getOauthToken(), "count", "" + count).getJSONArray("response");
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < tags.length(); i++) {
			out.add(tags.getJSONObject(i).getString("tag"));
		}
		return out;
	}

	private static List<String> channel(Account me, int count) throws Exception {
		// The notes arrive under response.notes; BrandScreen.texts reads each description,
		// unwrapping {note: ...} items.
		return BrandScreen.texts(AppRunner.call("channels/notes", "oauth_token", me.getOauthToken(), "channel_id", "1",
				"count", "" + count).getJSONObject("response").getJSONArray("notes"));
	}

	/** A finger on a channel of the grid: a tap moves it to the other group, a long press drags it onto another. */
	private static void drag(View grid, String channel, String onto) throws Exception {
		// With no target, b is a, so press and release fall on the same point and make a tap.
		float[] a = at(grid, channel), b = onto == null ? a : at(grid, onto);
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		// 800 ms between down and the first move gives the long press time to trigger before the
		// finger moves; a tap gets no wait.
		AppRunner.settle(onto == null ? 0 : 800);
		long u = SystemClock.uptimeMillis();
		if (onto != null) {
			// A move halfway across, then one onto the target, makes the drag two steps instead of
			// a jump to the drop point.
			grid.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_MOVE, (a[0] + b[0]) / 2, b[1], 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(t, u + 20, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, u + 40, MotionEvent.ACTION_UP, b[0], b[1], 0));
		AppRunner.settle(600);
	}

	/** The middle of the grid cell that names the channel, in the grid's own coordinates. */
	private static float[] at(View grid, String channel) {
		View cell = find(grid, channel);
		return at(grid, cell, cell.getHeight() / 2f);
	}

	/** The point of the view at its horizontal middle and that far below its top, in the grid's own coordinates. */
	private static float[] at(View grid, View view, float down) {
		int[] g = new int[2], c = new int[2];
		grid.getLocationInWindow(g);
		view.getLocationInWindow(c);
		// Subtracts the grid's window position from the view's. For example, grid at (0,200), cell
		// at (120,260), 100 wide, down 40 gives (120+50, 260-200+40) = (170,100).
		return new float[] {c[0] - g[0] + view.getWidth() / 2f, c[1] - g[1] + down};
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the name; answers null
	 * when none matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
