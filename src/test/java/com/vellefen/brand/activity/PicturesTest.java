package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.backend.Backend;
import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.view.touchimage.ImageViewTouch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	private JSONObject mNote;

	/** A signed-in account uploads a 640x480 JPEG with its camera data, as SendNote does. */
	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		Account me = AppRunner.signIn("pia");
		String exif = "{\"{TIFF}.Make\":\"Canon\",\"{TIFF}.Model\":\"G7\",\"FilterType\":\"Lomo\",\"RoateValue\":0,"
				+ "\"{Exif}.ISOSpeedRatings\":[100],\"{Exif}.FocalLength\":4.15}";
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "notes/upload?oauth_token="
				+ me.getOauthToken() + "&exif=" + URLEncoder.encode(exif, "UTF-8")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		OutputStream out = c.getOutputStream();
		out.write("--b0\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(jpeg.toByteArray());
		out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
		out.close();
		mNote = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("response");
	}

	@Test
	public void imageDetailShowsThePictureAndItsRows() throws Exception {
		Intent intent = new Intent().putExtra("image_url", mNote.getString("photo_url"))
				.putExtra("image_id", mNote.getString("note_id")).putExtra("image_time", "2014-05-01 10:00")
				.putExtra("image_author", "pia");
		Activity detail = AppRunner.launch(ImageDetailActivity.class, intent);
		final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.image_detail_layout);
		AppRunner.waitFor(() -> rows.getChildCount() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.exif_item_title)).getText() + "="
					+ ((TextView) rows.getChildAt(i).findViewById(R.id.exif_item_value)).getText());
		}
		System.out.println("ROWS " + shown);
		final ImageView image = (ImageView) detail.findViewById(R.id.image_detail_img);
		AppRunner.waitFor(() -> image.getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void showImageZoomsAndClosesOnATap() throws Exception {
		Activity show = AppRunner.launch(ShowImageActivity.class, new Intent().putExtra("photo_url", mNote.getString("photo_url")));
		final ImageViewTouch image = (ImageViewTouch) show.findViewById(R.id.big_image);
		AppRunner.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		System.out.println("BITMAP " + ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		long t = SystemClock.uptimeMillis();
		tap(image, t);
		tap(image, t + 150);
		AppRunner.settle(600);
		assertEquals(2f, image.getScale(), 0.01f);
		tap(image, SystemClock.uptimeMillis());
		AppRunner.settle(600);
		assertTrue(show.isFinishing());
	}

	private static void tap(ImageViewTouch view, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 200, 200, 0));
	}

	@Test
	public void testActivityPlacesTwoTagsOnAPicture() throws Exception {
		TestActivity test = (TestActivity) AppRunner.launch(TestActivity.class, new Intent());
		final ViewGroup layout = test.mImageWithTagRelativeLayout;
		AppRunner.waitFor(() -> ((ImageView) layout.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
		System.out.println("SIZE " + layout.getChildAt(0).getLayoutParams().width + "x" + layout.getChildAt(0).getLayoutParams().height);
		Field f = TestActivity.class.getDeclaredField("dragModels");
		f.setAccessible(true);
		for (DragModel m : (List<DragModel>) f.get(test)) {
			System.out.println("TAG " + m.getPointX() + "," + m.getPointY() + " " + m.getX() + "," + m.getY());
		}
	}
}
