package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.fragment.HomepageFragment;
import com.vellefen.brand.fragment.HotTimelineFragment;
import com.vellefen.brand.fragment.NewTimelineFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTimelineTest {

	@Before
	public void setUp() throws Exception {
		AppRunner.startBackend();
	}

	static ListView list(FragmentActivity a, Class<?> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		return null;
	}

	static View tab(Activity a, String title) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.brand_activity_right_tab_layout)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) return strip.getChildAt(i);
		}
		return null;
	}

	static String notes(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			if (o instanceof Note) b.append(((Note) o).getDescription()).append('|');
		}
		return b.toString();
	}

	static void drag(View v, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, 2, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, 1, 100, toY, 0));
	}

	@Test
	public void explore() throws Exception {
		AppRunner.call("account/register", "name", "amy", "password", "pw");
		JSONObject amy = AppRunner.call("account/login", "name", "amy", "password", "pw").getJSONObject("response");
		Account me = AppRunner.signIn("bob");
		AppRunner.call("friendships/follow", "oauth_token", me.getOauthToken(), "user_id", amy.getString("user_id"));
		for (int i = 0; i < 25; i++) AppRunner.postNote(amy.getString("oauth_token"), "note " + i);
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		FragmentActivity brand = (FragmentActivity) AppRunner.next(splash);
		AppRunner.settle(3000);
		System.out.println(System.currentTimeMillis() % 1000000 + " TEXTS " + AppRunner.texts(brand));
		System.out.println(System.currentTimeMillis() % 1000000 + " FRAGS " + brand.getSupportFragmentManager().getFragments());
		tab(brand, "关注").performClick();
		AppRunner.settle(2000);
		ListView home = list(brand, HomepageFragment.class);
		System.out.println(System.currentTimeMillis() % 1000000 + " HOME " + home.getAdapter().getCount() + " " + notes(home));
		System.out.println(System.currentTimeMillis() % 1000000 + " SIZE " + home.getWidth() + "x" + home.getHeight()+" "+home.getChildCount());
		home.setSelection(home.getCount() - 1);
		AppRunner.settle(500);
		drag(home, 300, 100);
		AppRunner.settle(2000);
		System.out.println(System.currentTimeMillis() % 1000000 + " HOME2 " + home.getAdapter().getCount() + " " + notes(home));
		home.setSelection(0);
		AppRunner.settle(500);
		View row = null;
		for (int c = 0; c < home.getChildCount(); c++) { System.out.println(System.currentTimeMillis() % 1000000 + " CHILD " + c + " " + home.getChildAt(c) + " " + home.getChildAt(c).getTag()); if (row == null && home.getChildAt(c).findViewById(R.id.note_list_big_item_like_btn) != null) row = home.getChildAt(c); }
		System.out.println(System.currentTimeMillis() % 1000000 + " ROW0 " + row + " " + ((TextView) row.findViewById(R.id.note_list_big_item_description)).getText());
		row.findViewById(R.id.note_list_big_item_like_btn).performClick();
		View label = row.findViewById(R.id.note_list_big_item_like_label);
		System.out.println(System.currentTimeMillis() % 1000000 + " LABEL " + label.getVisibility() + " " + label.getAnimation());
		AppRunner.settle(1500);
		System.out.println(System.currentTimeMillis() % 1000000 + " LABEL2 " + label.getVisibility());
		View img = ((ViewGroup) row.findViewById(R.id.note_list_big_item_image)).getChildAt(0);
		System.out.println(System.currentTimeMillis() % 1000000 + " IMG " + img);
		long t = android.os.SystemClock.uptimeMillis();
		for (int k = 0; k < 2; k++) {
			img.dispatchTouchEvent(android.view.MotionEvent.obtain(t + k * 100, t + k * 100, 0, 50, 50, 0));
			img.dispatchTouchEvent(android.view.MotionEvent.obtain(t + k * 100, t + k * 100 + 40, 1, 50, 50, 0));
		}
		AppRunner.settle(1000);
		System.out.println(System.currentTimeMillis() % 1000000 + " SHOW " + AppRunner.call("notes/show", "oauth_token", me.getOauthToken(), "note_id", ((Note) home.getItemAtPosition(home.getPositionForView(row))).getNoteId()));
		row.findViewById(R.id.note_list_big_item_avatar).performClick();
		Intent next = shadowOf(brand).getNextStartedActivity();
		System.out.println(System.currentTimeMillis() % 1000000 + " NEXT " + next + " " + next.getExtras());
		row.findViewById(R.id.note_list_big_item_comment_btn).performClick();
		next = shadowOf(brand).getNextStartedActivity();
		System.out.println(System.currentTimeMillis() % 1000000 + " NEXT " + next + " " + next.getExtras());
		tab(brand, "热门").performClick();
		AppRunner.settle(2000);
		tab(brand, "热门").performClick();
		AppRunner.settle(2000);
		System.out.println(System.currentTimeMillis() % 1000000 + " HOT " + notes(list(brand, HotTimelineFragment.class)));
		tab(brand, "最新").performClick();
		AppRunner.settle(2000);
		System.out.println(System.currentTimeMillis() % 1000000 + " NEW " + notes(list(brand, NewTimelineFragment.class)));
		System.out.println(System.currentTimeMillis() % 1000000 + " FRAGS " + brand.getSupportFragmentManager().getFragments());
	}
}
