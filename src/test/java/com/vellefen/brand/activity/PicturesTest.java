/*
 * Exercises three picture screens: the detail screen's camera-data rows, the zoomable full view,
 * and TestActivity's tag placement. setUp signs in and encodes a blank 640x480 JPEG with ImageIO.
 * It then posts the JPEG by hand as a multipart body, with the camera data as a URL-encoded query
 * parameter, and keeps the server's response object in mNote. The first two tests read the
 * picture's URL, and its id, from that object; the third uses its own fixed picture.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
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
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
	/**
	 * The upload's response object, from which the tests take photo_url and note_id.
	 */
	private JSONObject mNote;

	/** A signed-in account uploads a 640x480 JPEG with its camera data, as SendNote does. */
	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
		Account me = AppRunner.signIn("pic_pia");
		// Camera data as a JSON object keyed by the names the server and the detail screen use;
		// the rotation of 0 and the focal length of 4.15 exercise how rows are left out or cut.
		String exif = "{\"{TIFF}.Make\":\"Canon\",\"{TIFF}.Model\":\"G7\",\"FilterType\":\"Lomo\",\"RoateValue\":0,"
				+ "\"{Exif}.ISOSpeedRatings\":[100],\"{Exif}.FocalLength\":4.15}";
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank RGB image is enough: only its 640-pixel width is checked later, on the full
		// view's bitmap.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "notes/upload?oauth_token="
				+ me.getOauthToken() + "&exif=" + URLEncoder.encode(exif, "UTF-8")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The boundary b0 must match the delimiters written below: one part named fileupload, then
		// the closing delimiter with two trailing dashes.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		OutputStream out = c.getOutputStream();
		out.write("--b0\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"p.jpg\"\r\n\r\n".getBytes("UTF-8"));
		out.write(jpeg.toByteArray());
		out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes the Scanner return the whole reply as one token, which is parsed
		// as JSON.
		mNote = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject("response");
	}

	@Test
	public void imageDetailShowsThePictureAndItsRows() throws Exception {
		// The time and author come from the intent rather than the note, and each shows as its own
		// row.
		Intent intent = new Intent().putExtra("image_url", mNote.getString("photo_url"))
				.putExtra("image_id", mNote.getString("note_id")).putExtra("image_time", "2014-05-01 10:00")
				.putExtra("image_author", "pic_pia");
		Activity detail = AppRunner.launch(ImageDetailActivity.class, intent);
		final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.image_detail_layout);
		// Rows are added once the note's data arrives, so the test waits for the first one before
		// reading them.
		AppRunner.waitFor(() -> rows.getChildCount() > 0);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.exif_item_title)).getText() + "="
					+ ((TextView) rows.getChildAt(i).findViewById(R.id.exif_item_value)).getText());
		}
		// no row for a rotation of 0, a focal length cut to whole millimetres
		assertEquals(Arrays.asList("相机品牌=Canon", "相机型号=G7", "拍摄时间=2014-05-01 10:00", "作者=pic_pia", "滤镜=Lomo",
				"感光度=[100]", "焦距=4"), shown);
		final ImageView image = (ImageView) detail.findViewById(R.id.image_detail_img);
		// The image counts as loaded once its drawable has become a TransitionDrawable.
		AppRunner.waitFor(() -> image.getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void showImageZoomsAndClosesOnATap() throws Exception {
		Activity show = AppRunner.launch(ShowImageActivity.class, new Intent().putExtra("photo_url", mNote.getString("photo_url")));
		final ImageViewTouch image = (ImageViewTouch) show.findViewById(R.id.big_image);
		AppRunner.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		// The bitmap keeps the uploaded width of 640 pixels.
		assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the same point form a double tap, which zooms the image to a
		// scale of 2.
		BrandScreen.tap(image, 200, 200, t);
		BrandScreen.tap(image, 200, 200, t + 150);
		AppRunner.settle(600);
		assertEquals(2f, image.getScale(), 0.01f);
		// A single tap on the zoomed image closes the screen once the 600 ms settle has passed.
		BrandScreen.tap(image, 200, 200, SystemClock.uptimeMillis());
		AppRunner.settle(600);
		assertTrue(show.isFinishing());
	}

	/** Its fixed outside picture comes from the stand-in (AppRunner points the HTTP proxy at it). */
	@Test
	@SuppressWarnings("unchecked")
	public void testActivityPlacesTwoTagsOnAPicture() throws Exception {
		TestActivity test = AppRunner.launch(TestActivity.class, new Intent());
		final ViewGroup layout = test.mImageWithTagRelativeLayout;
		AppRunner.waitFor(() -> ((ImageView) layout.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
		// The picture's view is sized 720x480, and the tag points checked below follow from that
		// size.
		assertEquals(720, layout.getChildAt(0).getLayoutParams().width);
		assertEquals(480, layout.getChildAt(0).getLayoutParams().height);
		// dragModels is a private field, so it is read by reflection.
		Field models = TestActivity.class.getDeclaredField("dragModels");
		models.setAccessible(true);
		List<String> placed = new ArrayList<String>();
		for (DragModel m : (List<DragModel>) models.get(test)) {
			placed.add(m.getPointX() + "," + m.getPointY() + " " + m.getX() + "," + m.getY());
		}
		// Each point is the fraction times the view size: 0.2 x 720 = 144 and 0.2 x 480 = 96, then
		// 0.7 x 720 = 504 and 0.7 x 480 = 336.
		assertEquals(Arrays.asList("144,96 0.2,0.2", "504,336 0.7,0.7"), placed);
	}
}
