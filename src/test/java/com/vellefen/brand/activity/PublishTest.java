package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.view.TagTypeChooseView;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	@Test
	public void pictureFromTheMediaStoreBecomesAPublishedNote() throws Exception {
		Account mo = AppRunner.signIn("mo");
		AppRunner.call("tags/create", "oauth_token", mo.getOauthToken(), "tag", "台灯");
		Account me = AppRunner.signIn("lin");
		// the account has its Weibo bound; WeChat, a GPS fix and the picture are on the device
		AppRunner.bindWeibo("1000000001");
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppRunner.addPicture("DCIM/Camera/", "desk.jpg", 640, 480);

		Activity brand = AppRunner.launch(BrandActivity.class, new Intent());
		brand.findViewById(R.id.brand_activtiy_right_take_photo_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_note_option_dialog_edit).performClick();
		Activity albums = AppRunner.next(brand);
		ListView albumList = (ListView) albums.findViewById(R.id.albums_activity_listview);
		AppRunner.waitFor(() -> albumList.getAdapter().getCount() > 0);
		assertEquals("[选择相册, 取消, Camera, 1]", AppRunner.texts(albums).toString());
		albumList.getAdapter().getView(0, null, albumList).performClick();
		Activity content = AppRunner.next(albums);
		GridView grid = (GridView) content.findViewById(R.id.album_content_activity_gridview);
		grid.getAdapter().getView(0, null, grid).performClick();

		// a 640x480 picture is cut square, filtered in black and white with a sticker
		Activity cut = AppRunner.next(content);
		AppRunner.settle(800);
		cut.findViewById(R.id.cut_image_activity_finish).performClick();
		AppRunner.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
		Activity filter = AppRunner.next(cut);
		AppRunner.waitFor(() -> filter.findViewById(R.id.filter_bottom_finish).isEnabled());
		ViewGroup cells = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filter_mode)).getChildAt(0);
		cells.getChildAt(4).performClick();
		assertEquals("bw", ((TextView) ((ViewGroup) cells.getChildAt(4)).getChildAt(1)).getText().toString());
		AppRunner.waitFor(() -> filter.findViewById(R.id.filter_bottom_finish).isEnabled());
		cells.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_use).performClick();
		AppRunner.waitFor(() -> filter.findViewById(R.id.gesture_view).getVisibility() == View.VISIBLE);
		filter.findViewById(R.id.filter_bottom_finish).performClick();
		AppRunner.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);

		// tags: the place from the GPS fix, an existing tag found by search and a new one
		TagDragActivity drag = (TagDragActivity) AppRunner.next(filter);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		shadowOf(location).simulateLocation(fix);
		AppRunner.waitFor(() -> AppRunner.texts(drag).contains("北京,中国"));
		assertEquals("台灯", tag(drag, 80, 60, "台灯").getTag());
		assertEquals("创建新标签：木桌", tag(drag, 240, 200, "木桌").getTag());
		assertTrue(AppRunner.texts(drag).containsAll(java.util.Arrays.asList("台灯", "木桌")));
		drag.findViewById(R.id.drag_ok).performClick();

		// the text with an emoji; Weibo is chosen already, WeChat is added
		Activity edit = AppRunner.next(drag);
		EditText input = (EditText) edit.findViewById(R.id.edit_note_activity_layout_input);
		input.setText("我的书桌");
		input.setSelection(input.length());
		edit.findViewById(R.id.edit_note_activity_layout_emoji_btn).performClick();
		AppRunner.settle(300);
		GridView emoji = first(edit.findViewById(R.id.edit_note_activity_layout_emoji_view), GridView.class);
		emoji.getAdapter().getView(0, null, emoji).performClick();
		String text = input.getText().toString();
		assertEquals("我的书桌[飞机]", text);
		ViewGroup shares = (ViewGroup) edit.findViewById(R.id.edit_note_activity_layout_share_layout);
		assertTrue(shares.getChildAt(1).isSelected());
		shares.getChildAt(2).performClick();
		assertTrue(shares.getChildAt(2).isSelected());
		edit.findViewById(R.id.edit_note_activity_send_btn).performClick();
		Activity[] steps = {edit, drag, filter, cut, content, albums};
		for (int i = 0; i + 1 < steps.length; i++) {
			AppRunner.returnResult(steps[i], steps[i + 1]);
		}
		assertTrue(albums.isFinishing());

		// the home screen uploads, publishes and shares the note
		AppRunner.waitFor(() -> StoreAccess.weiboStatuses().size() > 0);
		Map<String, Object> status = StoreAccess.weiboStatuses().get(0);
		assertTrue(status.get("text").toString().startsWith(text + "#"));
		assertTrue(status.get("text").toString().contains("#台灯# "));
		assertTrue(status.containsKey("original_pic"));
		assertTrue(((ProgressBar) brand.findViewById(R.id.brand_activity_send_note_progress_layout_progress)).getProgress() >= 97);
		JSONObject note = AppRunner.call("users/notes", "user_id", me.getUserId()).getJSONArray("response").getJSONObject(0);
		assertEquals(text, note.getString("description"));
		assertEquals("1", note.getJSONObject("paster").getString("paster_id"));
		assertEquals("[1]", note.getJSONArray("cat_ids").toString());
		JSONArray tags = note.getJSONArray("tags");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tags.length(); i++) {
			names.append(tags.getJSONObject(i).getString("tag")).append(' ');
		}
		for (String name : new String[] {"台灯", "木桌", "北京", "中国"}) {
			assertTrue(names.toString(), names.indexOf(name + " ") >= 0);
		}

		// it shows in the home timeline, once its tab is chosen and tapped again, and on the profile
		AppRunner.settle(1500);
		View home = tab(brand, "关注");
		home.performClick();
		home.performClick();
		AppRunner.waitFor(() -> AppRunner.texts(brand).contains(text));
		Intent profile = new Intent();
		profile.putExtra("user_id", me.getUserId());
		Activity mine = AppRunner.launch(ProfileBrandActivity.class, profile);
		AppRunner.waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.profile_head_number_photo_number)).getText().toString()));
		mine.findViewById(R.id.profile_brand_head_activity_mode_big).performClick();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.profile_brand_activity_listview)).getRefreshableView();
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) row.findViewById(R.id.note_list_big_item_description)).getText().toString());
	}

	/** Taps the photo at (x, y), picks the first category, searches the name and picks the row under the heading. */
	private static PlusTag tag(TagDragActivity drag, int x, int y, String name) throws Exception {
		ViewGroup photo = (ViewGroup) drag.findViewById(R.id.base_layout);
		int children = photo.getChildCount();
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		AppRunner.settle(600);
		((TagTypeChooseView) drag.findViewById(R.id.type_choose)).typeViews.get(0).findViewById(R.id.category_icon).performClick();
		Activity search = AppRunner.next(drag);
		((EditText) search.findViewById(R.id.tag_search_keyword)).setText(name);
		ListView list = (ListView) search.findViewById(R.id.tag_search_list);
		AppRunner.waitFor(() -> list.getAdapter().getCount() > 1 && "搜索结果".equals(((PlusTag) list.getAdapter().getItem(0)).getTag()));
		PlusTag picked = (PlusTag) list.getAdapter().getItem(1);
		String shown = picked.getTag();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		AppRunner.returnResult(search, drag);
		AppRunner.waitFor(() -> photo.getChildCount() > children);
		AppRunner.settle(300);
		picked.setTag(shown);
		return picked;
	}

	static View tab(Activity brand, String title) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) brand.findViewById(R.id.brand_activity_right_tab_layout)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
				return strip.getChildAt(i);
			}
		}
		return null;
	}

	static <T extends View> T first(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
