package com.vellefen.brand.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.fragment.BaseFragment;
import com.vellefen.brand.service.GetChannelIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home screen (BrandActivity) and its lists, used as a person would: taps, swipes, scrolls. */
final class BrandScreen {

	private BrandScreen() {
	}

	/** Another account, registered at the stand-in from another device; answers its login. */
	static JSONObject account(String name) throws Exception {
		AppRunner.call("account/register", "name", name, "password", "pw");
		return AppRunner.call("account/login", "name", name, "password", "pw").getJSONObject("response");
	}

	/** Starts the app from its launcher; answers the home screen that it opens. */
	static FragmentActivity start() throws Exception {
		Activity splash = AppRunner.launch(SplashPageActivity.class, new Intent());
		AppRunner.settle(1200);
		FragmentActivity brand = (FragmentActivity) AppRunner.next(splash);
		AppRunner.settle(1500);
		return brand;
	}

	/** Runs the channel fetch that the home screen started, as the device would, until it has stored the account's order. */
	static void runChannelService() throws Exception {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service.getComponent() != null && service.getComponent().getClassName().equals(GetChannelIntentService.class.getName())) {
				Robolectric.buildIntentService(GetChannelIntentService.class, service).create().handleIntent();
			}
		}
		AppRunner.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("custom_channels_order"));
		AppRunner.settle(500);
	}

	static List<String> tabs(Activity brand) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) brand.findViewById(R.id.brand_activity_right_tab_layout)).getChildAt(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			out.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** Taps a tab: the first tap shows its page, a tap on the page shown refreshes it. */
	static void tap(Activity brand, String tab) throws Exception {
		ViewGroup strip = (ViewGroup) ((ViewGroup) brand.findViewById(R.id.brand_activity_right_tab_layout)).getChildAt(0);
		strip.getChildAt(tabs(brand).indexOf(tab)).performClick();
		AppRunner.settle(500);
	}

	/** The page of the channel (the fixed ones: 101 hot, 102 followed, 103 discover, 104 newest). */
	static Fragment page(FragmentActivity brand, int channelId) {
		for (Fragment f : brand.getSupportFragmentManager().getFragments()) {
			if (((BaseFragment) f).getCustomFragmentId() == channelId) {
				return f;
			}
		}
		return null;
	}

	/** The list of the page that a fragment of this class shows (one page of the class). */
	static ListView list(FragmentActivity brand, Class<?> page) {
		for (Fragment f : brand.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The list that the channel's page shows. */
	static ListView list(FragmentActivity brand, int channelId) {
		return (ListView) page(brand, channelId).getView().findViewById(android.R.id.list);
	}

	/** The texts of the notes (or the names of the tags) that the list holds, in order. */
	static List<String> shown(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Note) {
				out.add(((Note) item).getDescription());
			} else if (item instanceof PlusTag) {
				out.add(((PlusTag) item).getTag());
			}
		}
		return out;
	}

	/** Waits until the list shows these notes (texts of notes or names of tags), in this order. */
	static void shows(final List<String> expected, final ListView list) throws Exception {
		try {
			AppRunner.waitFor(() -> expected.equals(shown(list)));
		} catch (AssertionError e) {
			org.junit.Assert.assertEquals(expected, shown(list));
		}
	}

	/** The texts of the notes of a stand-in answer, in its order ({note:...} items too). */
	static List<String> texts(JSONArray notes) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < notes.length(); i++) {
			JSONObject n = notes.getJSONObject(i);
			out.add((n.has("note") ? n.getJSONObject("note") : n).getString("description"));
		}
		return out;
	}

	/** The row that shows the note at that index of the list's adapter, scrolled into view. */
	static View row(ListView list, int index) throws Exception {
		list.setSelection(index + list.getHeaderViewsCount());
		AppRunner.settle(300);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getPositionForView(list.getChildAt(i)) == index + list.getHeaderViewsCount()) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + index);
	}

	/** A finger moved over the view from one height to another. */
	static void swipe(View view, float fromY, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, toY, 0));
		AppRunner.settle(300);
	}

	/** Scrolls to the end of the list and on a little, as a finger does to see more. */
	static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		AppRunner.settle(300);
		swipe(list, 300, 100);
	}

	/** Pulls the list down from its top, as a finger does to refresh it. */
	static void pull(ListView list) throws Exception {
		list.setSelection(0);
		AppRunner.settle(300);
		swipe((View) list.getParent(), 20, 400);
	}

	static void tap(View view, float x, float y, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The TextView under v that shows exactly text, or null. */
	static TextView find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
