/*
 * Robolectric tests drive two settings screens. SettingActivity builds its rows from a list
 * adapter, and SettingActivity_pre uses fixed item views. The tests check where each row leads,
 * that switches are written to the "setting_conf" cache file and read back, that clearing the
 * cache empties Volley's cache, how version checks end, and that feedback reaches the backend.
 * Every test starts signed in as "setter" through setUp. tearDown puts StoreAccess.version back to
 * (1, 1), which clearCacheAndCheckTheVersion changes. The helpers find rows and read the last
 * intent, URL, dialog or file content that the shadows recorded.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Cache;
import com.vellefen.backend.StoreAccess;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.volley.VolleyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		AppRunner.signIn("setter");
	}

	@After
	public void tearDown() {
		// clearCacheAndCheckTheVersion expects the "up to date" toast under (1, 1), so any other
		// value left behind would change what a later check shows.
		StoreAccess.version(1, 1);
	}

	/** The settings row of that name, as the list shows it. */
	static View row(Activity settings, String name) {
		ListView list = (ListView) settings.findViewById(R.id.setting_list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convert view is passed, so each row is inflated on its own. Rows with no
			// setting_name view give a null t and are passed over. If two rows share a name, the
			// first one is returned.
			View v = adapter.getView(i, null, list);
			TextView t = (TextView) v.findViewById(R.id.setting_name);
			if (t != null && name.equals(t.getText().toString())) {
				return v;
			}
		}
		// A missing row fails with its name here rather than with a NullPointerException at the
		// caller's performClick.
		throw new AssertionError("no row " + name);
	}

	private static String started(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call reads a
		// later start. The class name is cut after its last dot, e.g.
		// com.vellefen.brand.activity.MyPhotoActivity gives MyPhotoActivity.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
	}

	private static String loaded(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview_fragment_view)).getLastLoadedUrl();
	}

	@Test
	public void eachGroupOfSettingsIsHeadedByItsName() throws Exception {
		Activity settings = AppRunner.launch(SettingActivity.class, new Intent());
		ListView list = (ListView) settings.findViewById(R.id.setting_list);
		List<String> heads = new ArrayList<String>();
		View recycled = null;
		// Only view type 0 (headers) is read. Each header view is passed back as the convert view,
		// so its text is copied before the next getView rebinds it. Inserting at index 0 while
		// walking backwards leaves the headings in top-to-bottom order.
		for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
			if (list.getAdapter().getItemViewType(i) == 0) {
				recycled = list.getAdapter().getView(i, recycled, list);
				heads.add(0, ((TextView) recycled.findViewById(R.id.setting_head)).getText().toString());
			}
		}
		// Five headings are expected, and the last one is empty.
		assertEquals(Arrays.asList("照片", "帐号", "通用", "关于", ""), heads);
	}

	@Test
	public void fromTheHomeMenuEachRowOpensWhatItNames() throws Exception {
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		Activity brand = AppRunner.next(splash);
		// The option button opens a popup, and its item tagged "设置" starts the settings list.
		brand.findViewById(R.id.brand_activtiy_option_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewWithTag("设置").performClick();
		Activity settings = AppRunner.next(brand);
		assertTrue(settings instanceof SettingActivity);

		// Each pair holds a row label and the simple class name it must start. The label is also
		// the assertion message, so a failure names the row.
		String[][] rows = { { "我喜欢的照片", "MyPhotoActivity" }, { "分享设置", "BindSharePlatformActivity" },
				{ "邀请微博好友", "InviteSinaUserActivity" }, { "意见反馈", "FeedBackActivity" }, { "黑名单", "BlackListActivity" } };
		for (String[] r : rows) {
			row(settings, r[0]).performClick();
			assertEquals(r[0], r[1], started(settings));
		}
		// These two rows start no activity: one shows a toast and the other a dialog.
		row(settings, "给我们评分").performClick();
		assertEquals("scoreMe", ShadowToast.getTextOfLatestToast());
		row(settings, "推荐品牌相册给朋友").performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		row(settings, "推送设置").performClick();
		Activity push = AppRunner.next(settings);
		assertEquals("推送", ((TextView) push.findViewById(R.id.setting_title)).getText().toString());
		// The call is there only to assert that the push page has this row, since row throws when
		// it is missing.
		row(push, "有人评论我的照片");

		row(settings, "关于品牌相册").performClick();
		Activity about = AppRunner.next(settings);
		about.findViewById(R.id.user_agreement).performClick();
		// Each About button opens a web page, and the URL it loaded is compared.
		assertEquals("http://plus.app.example/protocol.html", loaded(AppRunner.next(about)));
		about.findViewById(R.id.about_fragment_more_button).performClick();
		assertEquals("http://app.example/index", loaded(AppRunner.next(about)));

		row(settings, "退出品牌相册").performClick();
		// Confirming "yes" in the exit dialog must finish the settings screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		assertTrue(settings.isFinishing());

		Activity pre = AppRunner.launch(SettingActivity_pre.class, new Intent());
		int[] preRows = { R.id.setting_item_praise_photo, R.id.setting_item_mentioned_photo,
				R.id.setting_item_binding_share_platform, R.id.setting_item_account_management, R.id.setting_item_about };
		// This array runs in parallel with preRows by index. Two rows both open MyPhotoActivity.
		String[] opened = { "MyPhotoActivity", "MyPhotoActivity", "BindSharePlatformActivity", "AccountManagerActivity",
				"AboutActivity" };
		for (int i = 0; i < preRows.length; i++) {
			pre.findViewById(preRows[i]).performClick();
			assertEquals(opened[i], started(pre));
		}
	}

	@Test
	public void pushAndPrivacySwitchesAreKeptAndShownAgain() throws Exception {
		// The raw resource in this extra selects the push list instead of the default settings
		// list.
		Intent pushPage = new Intent().putExtra(SettingActivity.SETTING_JSON_RAW, R.raw.push_setting);
		Activity push = AppRunner.launch(SettingActivity.class, pushPage);
		assertTrue(row(push, "有人喜欢我的照片").findViewById(R.id.setting_checkbox).isSelected());
		row(push, "有人喜欢我的照片").performClick();
		assertEquals(0, conf().getInt("praiseNotice"));
		assertEquals(0, StaticCache.mSettingBean.getPraiseNotice());
		push.finish();
		// Relaunching with the same intent shows the switch off, so the page reads the saved value
		// and not the raw file's default.
		push = AppRunner.launch(SettingActivity.class, pushPage);
		assertFalse(row(push, "有人喜欢我的照片").findViewById(R.id.setting_checkbox).isSelected());

		Activity pre = AppRunner.launch(SettingActivity_pre.class, new Intent());
		pre.findViewById(R.id.setting_item_push_settings).performClick();
		Activity pushSettings = AppRunner.next(pre);
		// The old push page shows the value the new page saved, so both pages read the same store.
		assertTrue(((RadioButton) pushSettings.findViewById(R.id.praise_notice_close)).isChecked());
		pushSettings.findViewById(R.id.comment_notice_close).performClick();
		assertEquals(0, conf().getInt("commentNotice"));
		pre.findViewById(R.id.setting_item_privacy_settings).performClick();
		Activity privacy = AppRunner.next(pre);
		privacy.findViewById(R.id.privacy_setting_item_direct_messages).performClick();
		assertEquals(0, conf().getInt("directMessages"));
		// Only the tapped privacy key changes, and allowFriendsComment keeps 1.
		assertEquals(1, conf().getInt("allowFriendsComment"));

		pre.findViewById(R.id.setting_item_push_settings).performClick();
		assertTrue(((RadioButton) AppRunner.next(pre).findViewById(R.id.comment_notice_close)).isChecked());
		pre.findViewById(R.id.setting_item_privacy_settings).performClick();
		// Reopening both old pages shows the saved states.
		assertFalse(AppRunner.next(pre).findViewById(R.id.privacy_setting_item_direct_messages).isSelected());
	}

	private static JSONObject conf() throws Exception {
		// The file is re-read on every call, so it reflects the latest write. Content that is not
		// a JSON object makes the constructor throw.
		return new JSONObject(CacheFileManager.getInstance().loadCacheDataFromFile("setting_conf"));
	}

	@Test
	public void clearCacheAndCheckTheVersion() throws Exception {
		Activity settings = AppRunner.launch(SettingActivity.class, new Intent());
		Cache cache = VolleyManager.mRequestQueue.getCache();
		Cache.Entry entry = new Cache.Entry();
		entry.data = new byte[] { 1, 2, 3 };
		// A three-byte entry is placed in the Volley request queue's cache so that clearing can be
		// seen to remove it.
		cache.put("http://example.org/p.jpg", entry);
		assertNotNull(cache.get("http://example.org/p.jpg"));
		row(settings, "清除缓存").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertNull(cache.get("http://example.org/p.jpg"));

		row(settings, "检查更新").performClick();
		// The version check answers asynchronously, so the test waits for its toast.
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("当前是最新版本哟"));
		StoreAccess.version(2, 1);
		Dialog update = versionDialog(settings, () -> row(settings, "检查更新").performClick());
		assertEquals("有新版本可以更新", ((TextView) update.findViewById(R.id.version_up_to_date_dialog_desc)).getText());
		update.findViewById(R.id.version_up_to_date_dialog_cancel).performClick();
		// Under (2, 1), cancelling the update dialog leaves the settings screen open.
		assertFalse(settings.isFinishing());
		StoreAccess.version(2, 2);
		update = versionDialog(settings, () -> row(settings, "检查更新").performClick());
		update.findViewById(R.id.version_up_to_date_dialog_cancel).performClick();
		// Under (2, 2), the same cancel finishes the screen.
		assertTrue(settings.isFinishing());

		Activity pre = AppRunner.launch(SettingActivity_pre.class, new Intent());
		update = versionDialog(pre, () -> pre.findViewById(R.id.setting_item_detection_update).performClick());
		assertEquals("有新版本可以更新", ((TextView) update.findViewById(R.id.version_up_to_date_dialog_desc)).getText());
		pre.findViewById(R.id.setting_item_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_or_no_choose_yes).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
	}

	private static Dialog versionDialog(Activity settings, Runnable tap) throws Exception {
		// The dialog that is current before the tap is recorded. The wait below compares
		// references, so only a new dialog object ends it.
		Dialog before = ShadowDialog.getLatestDialog();
		tap.run();
		AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog must hold the version text view, so any other dialog fails here.
		assertNotNull(dialog.findViewById(R.id.version_up_to_date_dialog_desc));
		return dialog;
	}

	@Test
	public void feedbackSendsTheTextWithTheDevice() throws Exception {
		Activity settings = AppRunner.launch(SettingActivity.class, new Intent());
		row(settings, "意见反馈").performClick();
		Activity feedback = AppRunner.next(settings);
		// The count is taken before the empty send. The final sent + 1 check shows that the empty
		// input added nothing.
		int sent = StoreAccess.feedback().size();
		feedback.findViewById(R.id.send).performClick();
		((EditText) feedback.findViewById(R.id.feedback_fragment_input)).setText("照片太少");
		feedback.findViewById(R.id.send).performClick();
		AppRunner.waitFor(() -> feedback.isFinishing());
		assertEquals("感谢您的反馈,我们会及时处理。", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, StoreAccess.feedback().size());
		// The stored content begins with the typed text followed by "||", and more text follows.
		assertTrue(String.valueOf(StoreAccess.feedback().get(sent).get("content")).startsWith("照片太少||"));
	}
}
