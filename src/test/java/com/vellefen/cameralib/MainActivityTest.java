/*
 * Runs MainActivity under Robolectric through its whole photo path: a 400×300 JPEG placed in
 * device storage is handed back as the result of the activity's ACTION_GET_CONTENT request, then
 * the test checks the preview size, the number of filter buttons, the effect of choosing the "bw"
 * filter, and the size of the saved JPEG. It reaches the views by child position in
 * PhotoFilterLayout: 0 is the preview, 1 the bottom bar and 2 the scroll view holding the filters.
 */
package com.vellefen.cameralib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.vellefen.brand.AppRunner;
import com.vellefen.cameralib.gl.ShaderManager;
import com.vellefen.cameralib.gl.ui.BottomBar;
import com.vellefen.cameralib.gl.ui.FiltersLayout;
import com.vellefen.cameralib.gl.ui.PhotoFilterLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedPictureShowsItsFiltersAndSavesTheFilteredJpeg() throws Exception {
		Uri picture = Uri.fromFile(AppRunner.addPicture("DCIM/Camera/", "beach.jpg", 400, 300));
		// setup() creates, starts and resumes the activity, so the pick request read on the next
		// line must already have been started by then.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// This delivers the picture's uri to the activity's onActivityResult as a successful pick.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		PhotoFilterLayout layout = (PhotoFilterLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ImageView preview = (ImageView) layout.getChildAt(0);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		// a landscape picture fills the display's width with its height
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, shown.getHeight());
		// For a display 480 wide, the shown height is 480 and the width is 480 * 400 / 300 = 640;
		// multiplying before dividing keeps the integer result exact.
		assertEquals(width * 400 / 300, shown.getWidth());
		FiltersLayout filters = (FiltersLayout) ((HorizontalScrollView) layout.getChildAt(2)).getChildAt(0);
		assertEquals(ShaderManager.getShaderManager(main).getAllShaders().size(), filters.getChildCount());

		// Filter buttons are looked up by their tag, which matches the shader name checked below.
		filters.findViewWithTag("bw").performClick();
		assertEquals("bw", layout.getCurrentShader().getName());
		Bitmap filtered = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), filtered.getWidth());
		assertEquals(shown.getHeight(), filtered.getHeight());

		((BottomBar) layout.getChildAt(1)).getChildAt(1).performClick();
		File[] saved = new File(Environment.getExternalStorageDirectory(), "cameralib").listFiles();
		assertEquals(1, saved.length);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the width and height are read; no pixels are decoded.
		BitmapFactory.decodeFile(saved[0].getPath(), bounds);
		// the filter renders the picture at half its size
		assertEquals(200, bounds.outWidth);
		assertEquals(150, bounds.outHeight);
	}
}
