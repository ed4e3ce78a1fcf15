package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.vellefen.brand.SendNote;
import com.vellefen.brand.StickerStore;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.util.FileUtil;
import com.vellefen.brand.view.TagTypeChooseView;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		// StickerStore copies the bundled stickers once a process, and each test has new files
		FileUtil.saveStringToPath(RuntimeEnvironment.getApplication(), StickerStore.getInstance().getConfigFilePath(),
				FileUtil.stringFromRawFile(RuntimeEnvironment.getApplication(), R.raw.stickers));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs: pictures are decoded from their files
	public void pictureFromTheMediaStoreBecomesAPublishedNote() throws Exception {
		Account mo = AppRunner.signIn("mo");
		AppRunner.call("tags/create", "oauth_token", mo.getOauthToken(), "tag", "台灯");
		Account me = AppRunner.signIn("lin");
		// the account has its Weibo bound; WeChat, a GPS and the picture are on the device
		AppRunner.bindWeibo("1000000001");
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppRunner.addPicture("DCIM/Camera/", "desk.jpg", 640, 480);
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		Activity brand = AppRunner.next(splash);
		Activity albums = albums(brand);
		assertEquals("[选择相册, 取消, Camera, 1]", AppRunner.texts(albums).toString());
		Activity content = open(albums, 0);

		// a 640x480 picture is cut square, filtered in black and white, with a sticker
		Activity cut = open(content, 0);
		assertTrue(cut instanceof CutImageActivity);
		AppRunner.settle(800);
		Activity filter = next(cut, R.id.cut_image_activity_finish);
		ViewGroup cells = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filter_mode)).getChildAt(0);
		ready(filter);
		// the filters follow the stickers kept on the device, so the cell is found by its name
		int bw = 0;
		while (!AppRunner.texts(cells.getChildAt(bw)).contains("bw")) {
			bw++;
		}
		cells.getChildAt(bw).performClick();
		ready(filter);
		cells.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_use).performClick();
		AppRunner.waitFor(() -> filter.findViewById(R.id.gesture_view).getVisibility() == View.VISIBLE);

		// the place from the GPS, a tag found by search and a new one
		TagDragActivity drag = (TagDragActivity) next(filter, R.id.filter_bottom_finish);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		shadowOf(location).simulateLocation(fix);
		AppRunner.waitFor(() -> AppRunner.texts(drag).contains("北京,中国"));
		assertEquals("台灯", tag(drag, 80, 60, "台灯"));
		assertEquals("创建新标签：木桌", tag(drag, 240, 200, "木桌"));

		// the text with an emoji; Weibo is chosen already, WeChat is added
		Activity edit = next(drag, R.id.drag_ok);
		EditText input = (EditText) edit.findViewById(R.id.edit_note_activity_layout_input);
		input.setText("我的书桌");
		input.setSelection(input.length());
		edit.findViewById(R.id.edit_note_activity_layout_emoji_btn).performClick();
		AppRunner.settle(300);
		GridView emoji = first(edit.findViewById(R.id.edit_note_activity_layout_emoji_view), GridView.class);
		emoji.getAdapter().getView(0, null, emoji).performClick();
		String text = input.getText().toString();
		assertEquals("我的书桌[飞机]", text);
		// a "]" typed after the emoji goes alone with one delete
		input.append("]");
		input.setSelection(input.length());
		((EditNoteActivity) edit).onDeleteClick();
		assertEquals(text, input.getText().toString());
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

		// the home screen uploads the picture, publishes the note and shares it to Weibo
		// the stand-in keeps the statuses of earlier tests: this one starts with the note's text
		AppRunner.waitFor(() -> StoreAccess.weiboStatuses().stream().anyMatch(m -> m.get("text").toString().startsWith(text)));
		java.util.Map<String, Object> posted = StoreAccess.weiboStatuses().stream()
				.filter(m -> m.get("text").toString().startsWith(text)).findFirst().get();
		String status = posted.get("text").toString();
		assertTrue(status, status.startsWith(text + "#") && status.contains("#台灯# ") && status.contains("#木桌# "));
		assertTrue(posted.containsKey("original_pic"));
		assertTrue(((ProgressBar) brand.findViewById(R.id.brand_activity_send_note_progress_layout_progress)).getProgress() >= 97);
		JSONObject note = AppRunner.call("users/notes", "user_id", me.getUserId()).getJSONArray("response").getJSONObject(0);
		assertEquals(text, note.getString("description"));
		assertEquals("1", note.getJSONObject("paster").getString("paster_id"));
		assertEquals("[1]", note.getJSONArray("cat_ids").toString());
		String tags = note.getJSONArray("tags").toString();
		for (String name : new String[] {"台灯", "木桌", "北京", "中国"}) {
			assertTrue(tags, tags.contains("\"tag\":\"" + name + "\""));
		}

		// it shows in the home timeline (its tab chosen, then tapped to refresh) and on the profile
		AppRunner.settle(1500);
		View home = tab(brand, "关注");
		home.performClick();
		home.performClick();
		AppRunner.waitFor(() -> AppRunner.texts(brand).contains(text));
		Intent profile = new Intent().putExtra("user_id", me.getUserId());
		Activity mine = AppRunner.launch(ProfileBrandActivity.class, profile);
		AppRunner.waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.profile_head_number_photo_number)).getText().toString()));
		mine.findViewById(R.id.profile_brand_head_activity_mode_big).performClick();
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.profile_brand_activity_listview)).getRefreshableView();
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) row.findViewById(R.id.note_list_big_item_description)).getText().toString());
	}

	@Test
	public void squarePictureSkipsTheCutAndBackStepsKeepOrDropTheirWork() throws Exception {
		Account me = AppRunner.signIn("kai");
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		File picture = AppRunner.addPicture("Pictures/", "square.jpg", 400, 400);
		Activity content = open(albums(AppRunner.launch(BrandActivity.class, new Intent())), 0);
		Activity filter = open(content, 0);
		assertTrue(filter instanceof FilterActivity);

		// no place without a location service, no next step without a tag
		ready(filter);
		Activity drag = next(filter, R.id.filter_bottom_finish);
		AppRunner.waitFor(() -> AppRunner.texts(drag).contains("定位失败"));
		drag.findViewById(R.id.drag_ok).performClick();
		assertEquals("至少要添加一个标签", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(drag).peekNextStartedActivity());

		// back from the tags keeps the filters; leaving them drops the filtered file, not the picture
		File filtered = new File(SendNote.getInstance().getFilePath());
		assertTrue(filtered.exists());
		drag.onBackPressed();
		AppRunner.returnResult(drag, filter);
		ready(filter);
		assertFalse(filter.isFinishing());
		filter.findViewById(R.id.filter_bottom_cancle).performClick();
		AppRunner.returnResult(filter, content);
		assertFalse(content.isFinishing());
		assertFalse(filtered.exists());
		assertTrue(picture.exists());

		// again: back closes the category chooser first; back from the text keeps the tag
		Activity filter2 = open(content, 0);
		ready(filter2);
		TagDragActivity drag2 = (TagDragActivity) next(filter2, R.id.filter_bottom_finish);
		View chooser = drag2.findViewById(R.id.type_choose);
		drag2.findViewById(R.id.base_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertEquals(View.VISIBLE, chooser.getVisibility());
		drag2.onBackPressed();
		AppRunner.settle(800);
		assertTrue(chooser.getVisibility() != View.VISIBLE && !drag2.isFinishing());
		tag(drag2, 100, 100, "书架");
		Activity edit = next(drag2, R.id.drag_ok);
		edit.findViewById(R.id.edit_note_activity_back_btn).performClick();
		AppRunner.returnResult(edit, drag2);
		assertFalse(drag2.isFinishing());
		assertTrue(AppRunner.texts(drag2).contains("书架"));

		// an empty text is sent as it is: the note has no text
		next(drag2, R.id.drag_ok).findViewById(R.id.edit_note_activity_send_btn).performClick();
		AppRunner.waitFor(() -> AppRunner.call("users/notes", "user_id", me.getUserId()).getJSONArray("response").length() > 0);
		JSONObject note = AppRunner.call("users/notes", "user_id", me.getUserId()).getJSONArray("response").getJSONObject(0);
		assertEquals("", note.getString("description"));
		assertEquals("书架", note.getJSONArray("tags").getJSONObject(0).getString("tag"));
	}

	/** The album list, opened from the home screen's camera button. */
	private static Activity albums(Activity brand) throws Exception {
		brand.findViewById(R.id.brand_activtiy_right_take_photo_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_note_option_dialog_edit).performClick();
		Activity albums = AppRunner.next(brand);
		ListView list = (ListView) albums.findViewById(R.id.albums_activity_listview);
		AppRunner.waitFor(() -> list.getAdapter().getCount() > 0);
		return albums;
	}

	/** Taps row i of the album list, or picture i of the album; answers the screen it opens. */
	private static Activity open(Activity screen, int i) throws Exception {
		android.widget.AbsListView list = first(screen.getWindow().getDecorView(), android.widget.AbsListView.class);
		list.getAdapter().getView(i, null, list).performClick();
		return AppRunner.next(screen);
	}

	/** Taps the button and answers the screen that it opens, once opened. */
	private static Activity next(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return AppRunner.next(screen);
	}

	/** Waits until the filter screen has drawn its picture. */
	private static void ready(Activity filter) throws Exception {
		AppRunner.waitFor(() -> filter.findViewById(R.id.filter_bottom_finish).isEnabled());
	}

	/** Taps the photo at (x, y), picks the first category, searches the name, picks the row under the heading; answers its text. */
	private static String tag(TagDragActivity drag, int x, int y, String name) throws Exception {
		ViewGroup photo = (ViewGroup) drag.findViewById(R.id.base_layout);
		int children = photo.getChildCount();
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		AppRunner.settle(600);
		((TagTypeChooseView) drag.findViewById(R.id.type_choose)).typeViews.get(0).findViewById(R.id.category_icon).performClick();
		Activity search = AppRunner.next(drag);
		((EditText) search.findViewById(R.id.tag_search_keyword)).setText(name);
		ListView list = (ListView) search.findViewById(R.id.tag_search_list);
		AppRunner.waitFor(() -> list.getAdapter().getCount() > 1 && "搜索结果".equals(((PlusTag) list.getAdapter().getItem(0)).getTag()));
		String shown = ((PlusTag) list.getAdapter().getItem(1)).getTag();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		AppRunner.returnResult(search, drag);
		AppRunner.waitFor(() -> photo.getChildCount() > children);
		AppRunner.settle(300);
		assertTrue(AppRunner.texts(drag).contains(name));
		return shown;
	}

	private static View tab(Activity brand, String title) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) brand.findViewById(R.id.brand_activity_right_tab_layout)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) {
				return strip.getChildAt(i);
			}
		}
		return null;
	}

	private static <T extends View> T first(View v, Class<T> cls) {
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

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded from its file
	public void leavingTheCutAtOnceLeavesNothingToCrash() throws Exception {
		AppRunner.signIn("ivy");
		File picture = AppRunner.addPicture("DCIM/Camera/", "wide.jpg", 640, 480);
		org.robolectric.android.controller.ActivityController<CutImageActivity> cut = org.robolectric.Robolectric
				.buildActivity(CutImageActivity.class, new Intent().putExtra("photo_path", picture.getPath())).setup();
		cut.get().findViewById(R.id.cut_image_activity_cancel).performClick();
		cut.pause().stop().destroy();
		// the square-cut tip is due 666 ms after the screen opened
		AppRunner.settle(1000);
		assertTrue(cut.get().isFinishing());
	}

	@Test
	public void aFirstNoteThatCannotBeUploadedIsKeptAsTheDraft() throws Exception {
		AppRunner.signIn("fern");
		SendNote.getInstance().reset();
		SendNote.getInstance().setFilePath(AppRunner.addPicture("DCIM/Camera/", "first.jpg", 40, 40).getPath());
		Activity edit = AppRunner.launch(EditNoteActivity.class, new Intent().putExtra("is_immediate_send", true));
		((EditText) edit.findViewById(R.id.edit_note_activity_layout_input)).setText("第一张");
		try (AppRunner.FailingServer server = new AppRunner.FailingServer()) {
			edit.findViewById(R.id.edit_note_activity_send_btn).performClick();
			AppRunner.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// the home screen offers it to send again
		Activity brand = BrandScreen.start();
		assertEquals("草稿", ((TextView) brand.findViewById(R.id.brand_activity_send_note_progress_layout_label)).getText().toString());
		assertEquals("第一张", SendNote.getInstance().getContent());
	}
}
