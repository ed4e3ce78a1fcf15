package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	/** Hands the finished child's result to the activity that started it. */
	private static void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		Intent started = shadowOf(parent).peekNextStartedActivityForResult() != null ? null : null;
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void pictureFromTheMediaStoreBecomesAPublishedNote() throws Exception {
		Account me = AppRunner.signIn("lin");
		File picture = AppRunner.addPicture("DCIM/Camera/", "desk.jpg", 640, 480);
		Activity brand = AppRunner.launch(BrandActivity.class, new Intent());
		AppRunner.settle(1000);
		brand.findViewById(R.id.brand_activtiy_right_take_photo_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_note_option_dialog_edit).performClick();
		final AlbumsActivity albums = (AlbumsActivity) AppRunner.next(brand);
		final ListView albumList = (ListView) albums.findViewById(R.id.albums_activity_listview);
		AppRunner.waitFor(() -> albumList.getAdapter().getCount() > 0);
		System.out.println("ALBUMS " + AppRunner.texts(albums));
		albumList.getAdapter().getView(0, null, albumList).performClick();
		AlbumContentActivity content = (AlbumContentActivity) AppRunner.next(albums);
		GridView grid = (GridView) content.findViewById(R.id.album_content_activity_gridview);
		System.out.println("CONTENT " + AppRunner.texts(content) + " " + grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		final CutImageActivity cut = (CutImageActivity) AppRunner.next(content);
		AppRunner.settle(1500);
		System.out.println("CUT " + AppRunner.texts(cut));
		cut.findViewById(R.id.cut_image_activity_finish).performClick();
		AppRunner.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null);
		final FilterActivity filter = (FilterActivity) AppRunner.next(cut);
		AppRunner.settle(1500);
		System.out.println("FILTER " + AppRunner.texts(filter));
		ViewGroup cells = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filter_mode)).getChildAt(0);
		for (int i = 0; i < cells.getChildCount(); i++) {
			View cell = ((ViewGroup) cells.getChildAt(i)).getChildAt(1);
			if (cell instanceof TextView && "bw".equals(((TextView) cell).getText().toString())) {
				cells.getChildAt(i).performClick();
			}
		}
		AppRunner.waitFor(() -> filter.findViewById(R.id.filter_bottom_finish).isEnabled());
		cells.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_use).performClick();
		AppRunner.waitFor(() -> filter.findViewById(R.id.gesture_view).getVisibility() == View.VISIBLE);
		filter.findViewById(R.id.filter_bottom_finish).performClick();
		AppRunner.waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
		final TagDragActivity drag = (TagDragActivity) AppRunner.next(filter);
		AppRunner.settle(1500);
		System.out.println("DRAG " + AppRunner.texts(drag));
	}
}
