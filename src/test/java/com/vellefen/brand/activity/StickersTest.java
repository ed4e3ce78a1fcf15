package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.StickerStore;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.fragment.StickerActivitiesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickersTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	@Test
	public void explore() throws Exception {
		Account bob = AppRunner.signIn("bob");
		String tagId = AppRunner.call("tags/create", "oauth_token", bob.getOauthToken(), "tag", "Nikon", "tag_type", "0")
				.getJSONObject("response").getString("tag_id");
		String tags = "[{\"tag_id\":" + tagId + ",\"x\":0.5,\"y\":0.5,\"direction\":0}]";
		for (int i = 0; i < 4; i++) {
			AppRunner.postNote(bob.getOauthToken(), "new " + i, "tags", tags, "paster_id", "2");
		}
		Account ann = AppRunner.signIn("ann");
		Activity list = AppRunner.launch(StickerListActivity.class, new Intent());
		AppRunner.settle(1500);
		System.out.println("LIST " + AppRunner.texts(list));
		ListView lv = (ListView) list.findViewById(R.id.sticker_list_activity_listview);
		System.out.println("LISTN " + lv.getAdapter().getCount() + " " + lv.getChildCount());
		lv.getChildAt(1).performClick();
		Activity notes = AppRunner.next(list);
		AppRunner.settle(2000);
		System.out.println("NOTES " + AppRunner.texts(notes));
		notes.findViewById(R.id.sticker_notes_activity_large_btn).performClick();
		AppRunner.settle(500);
		ListView nl = ((com.vellefen.brand.view.pull.refresh.PullToRefreshListView) notes.findViewById(R.id.sticker_notes_activity_listview)).getRefreshableView();
		nl.setSelection(1);
		AppRunner.settle(300);
		((android.widget.AbsListView.OnScrollListener) notes).onScrollStateChanged(nl, 0);
		System.out.println("NOTES2 " + AppRunner.texts(notes) + " " + nl.getAdapter().getCount());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StickerActivitiesFragment.newInstance(0)).commitNow();
		AppRunner.settle(1500);
		System.out.println("FRAG " + AppRunner.texts(host));
		System.out.println("STORE " + StickerStore.getInstance().getStickers().size());
		Activity brand = AppRunner.launch(BrandActivity.class, new Intent());
		AppRunner.settle(2000);
		((android.support.v4.view.ViewPager) brand.findViewById(R.id.brand_activity_right_viewpager)).setCurrentItem(2);
		AppRunner.settle(2000);
		System.out.println("STORE2 " + StickerStore.getInstance().getStickers().size());
		java.io.File photo = new java.io.File(brand.getFilesDir(), "p.jpg");
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream fo = new java.io.FileOutputStream(photo);
		bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo);
		fo.close();
		Intent fi = new Intent();
		fi.putExtra("photo_path", photo.getAbsolutePath());
		Activity filter = AppRunner.launch(FilterActivity.class, fi);
		AppRunner.settle(2000);
		System.out.println("FILTER " + AppRunner.texts(filter));
		ViewGroup fp = (ViewGroup) ((ViewGroup) filter.findViewById(R.id.filter_mode)).getChildAt(0);
		System.out.println("FILTERN " + fp.getChildCount());
		fp.getChildAt(0).performClick();
		AppRunner.settle(500);
		System.out.println("FILTER2 " + com.vellefen.brand.SendNote.getInstance().getPasterId());
		System.out.println("WIN " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}
}
