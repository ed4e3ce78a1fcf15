/*
 * Walks the onboarding screens under Robolectric: the first-note guide after interest selection,
 * the introduction pager, and the camera lead on the home screen. MediaScanner is registered under
 * the "media" authority so a camera intent can get a file uri for its output. Activity results are
 * handed back by hand with receiveResult, in the order the device would deliver them, to check
 * which result closes each screen.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.GlobalController;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GuidesTest {

	/** The device's media store, as far as a camera intent needs it: a scanned file keeps its own uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		// Each test starts with a running backend and a signed-in account.
		AppRunner.signIn("newcomer");
	}

	private static void pick(Activity guide, int option) {
		// The start button opens a choice dialog; option is the id of the dialog button clicked.
		guide.findViewById(R.id.start_pinco).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
	}

	@Test
	public void afterTheInterestsAFirstNoteStartsFromTheCameraOrTheAlbum() throws Exception {
		// Registered before the guide opens so the camera option can obtain its output uri through
		// the media authority.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
		// the server's app settings ask new users for a first photo
		FileUtil.saveStringToPath(RuntimeEnvironment.getApplication(), GlobalController.FILE_PATH_GLOBAL_SETTING,
				"{\"GCForceTakePhoto\": true}");
		Activity interests = AppRunner.launch(ChannelInterestActivity.class, new Intent());
		interests.findViewById(R.id.interest_activity_start_btn).performClick();
		Activity guide = AppRunner.next(interests);
		assertTrue(guide instanceof GuidePincoActivity);

		// The choice ids come from the edit-note dialog. The intents checked below show that
		// _remove starts the camera and _edit opens the albums.
		pick(guide, R.id.edit_note_option_dialog_remove);
		Intent camera = shadowOf(guide).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real 40×30 JPEG is written to the requested output path, since that path is passed on
		// to the cut screen next.
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(guide).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cut = shadowOf(guide).getNextStartedActivity();
		assertEquals(CutImageActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(photo.getPath(), cut.getStringExtra("photo_path"));
		shadowOf(guide).receiveResult(cut, Activity.RESULT_OK, null);
		// A successful cut finishes the guide, and its result, handed to the interests screen,
		// finishes that one too.
		assertTrue(guide.isFinishing());
		shadowOf(interests).receiveResult(guide.getIntent(), shadowOf(guide).getResultCode(), null);
		assertTrue(interests.isFinishing());

		Activity second = AppRunner.launch(GuidePincoActivity.class, new Intent());
		pick(second, R.id.edit_note_option_dialog_edit);
		Intent albums = shadowOf(second).getNextStartedActivity();
		assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());
		// A canceled album pick leaves the guide open; only RESULT_OK finishes it.
		shadowOf(second).receiveResult(albums, Activity.RESULT_CANCELED, null);
		assertFalse(second.isFinishing());
		shadowOf(second).receiveResult(albums, Activity.RESULT_OK, null);
		assertTrue(second.isFinishing());
	}

	@Test
	public void theIntroductionPagesToItsStartButton() throws Exception {
		Activity intro = AppRunner.launch(IntroductionActivity.class, new Intent());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.introduction_activity_viewpager);
		ViewGroup points = (ViewGroup) intro.findViewById(R.id.introduction_activity_points);
		// Four pages with one indicator dot each; on page 3, dot 3 shows the on drawable and dot 0
		// the off one.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, points.getChildCount());
		pager.setCurrentItem(3);
		assertEquals(R.drawable.intro_page_on, shadowOf(((ImageView) points.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.intro_page_off, shadowOf(((ImageView) points.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// The view tagged "box" is found in the pager and its parent taken; the button clicked
		// next is the second child one level further up.
		View box = (View) pager.findViewWithTag("box").getParent();
		// no Weibo bound: the recommend box stays hidden
		assertEquals(View.INVISIBLE, box.getVisibility());
		((ViewGroup) box.getParent()).getChildAt(1).performClick();
		assertTrue(intro.isFinishing());

		StaticCache.mCurrentAccount.setSinaAccessToken("2.00token");
		// An expiry one hour ahead counts as bound on the next launch; with now at 1000 s, for
		// example, it is 4600 s, and the box is then visible.
		StaticCache.mCurrentAccount.setSinaExpiresTime(System.currentTimeMillis() / 1000 + 3600);
		intro = AppRunner.launch(IntroductionActivity.class, new Intent());
		pager = (ViewPager) intro.findViewById(R.id.introduction_activity_viewpager);
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, ((View) pager.findViewWithTag("box").getParent()).getVisibility());
	}

	@Test
	public void theCameraLeadShowsAtMostThreeTimes() throws Exception {
		// the slide tip was seen before: the camera lead's turn
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pinco_show_slide_tip", false).commit();
		// Four launches: the label is fully opaque on the first three and absent on the fourth, so
		// the count carries across separate activities.
		for (int i = 0; i < 4; i++) {
			Activity brand = AppRunner.launch(BrandActivity.class, new Intent());
			AppRunner.settle(300);
			View label = brand.findViewById(R.id.lead_camera_label);
			if (i < 3) {
				assertEquals(1f, label.getAlpha(), 0f);
			} else {
				assertNull(label);
			}
			brand.finish();
		}
	}
}
