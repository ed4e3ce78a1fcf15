/*
 * Tests the activity feed of people amy follows. The first test has bob do 24 things: a follow, 21
 * likes, a comment, and a note of his that carl likes. The list must show them newest first, 20 at
 * first and 4 more after reaching the end, and a refresh must go back to 20. The second checks
 * that a name containing a quote shows unchanged and that its link passes that name on. The rows
 * are read from the adapter inside the pull-to-refresh list's HeaderViewListAdapter, so header
 * views do not count.
 */
package com.vellefen.brand.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.AppRunner;
import com.vellefen.brand.R;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovingTest {

	@Test
	public void showsWhatThePeopleOneFollowsDidPageByPage() throws Exception {
		AppRunner.startBackend();
		Account carl = AppRunner.signIn("movcarl");
		Account bob = AppRunner.signIn("movbob");
		// amy signs in last and is the account the activity runs as; she follows only bob.
		Account amy = AppRunner.signIn("movamy");
		AppRunner.call("friendships/follow", "oauth_token", amy.getOauthToken(), "user_id", bob.getUserId());
		// what bob did: a follow, 21 likes, a comment, then a photo of his that others like
		AppRunner.call("friendships/follow", "oauth_token", bob.getOauthToken(), "user_id", carl.getUserId());
		String note = null;
		for (int i = 0; i < 21; i++) {
			note = AppRunner.postNote(carl.getOauthToken(), "photo " + i);
			AppRunner.call("notes/like", "oauth_token", bob.getOauthToken(), "note_id", note);
		}
		AppRunner.call("comments/create", "oauth_token", bob.getOauthToken(), "note_id", note, "content", "so good");
		note = AppRunner.postNote(bob.getOauthToken(), "my lamp");
		AppRunner.call("notes/like", "oauth_token", carl.getOauthToken(), "note_id", note);

		Activity moving = AppRunner.launch(MovingActivity.class, new Intent());
		final ListView list = ((PullToRefreshListView) moving.findViewById(R.id.moving_activity_listview)).getRefreshableView();
		AppRunner.waitFor(() -> rows(list) == 20);
		// The newest row comes from carl's like on bob's note, followed by the comment and the
		// last of the likes.
		assertEquals("movbob 的照片进入了热门", row(list, 0));
		assertEquals("movbob 发表了评论", row(list, 1));
		assertEquals("movbob 喜欢了一张照片", row(list, 2));
		// With the feed loaded, the server's count of new feed items for amy is 0.
		assertEquals(0, AppRunner.call("friends/moving_count", "oauth_token", amy.getOauthToken()).getJSONObject("response").getInt("count"));

		// scrolled to the end, the next page follows
		list.setSelection(list.getCount() - 1);
		AppRunner.settle(200);
		((AbsListView.OnScrollListener) moving).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page holds the remaining 4 of bob's 24 actions; the oldest, his follow of
		// carl, ends up last at index 23.
		AppRunner.waitFor(() -> rows(list) == 24);
		assertEquals("movbob 关注了 movcarl", row(list, 23));

		// a refresh starts again from the newest
		moving.findViewById(R.id.moving_activity_refresh_btn).performClick();
		// The refresh reloads from the newest, so the list is back to one page of 20.
		AppRunner.waitFor(() -> rows(list) == 20);
	}

	@Test
	public void aNameWithAQuoteShowsAndLinksAsItIs() throws Exception {
		AppRunner.startBackend();
		Account gus = AppRunner.signIn("movgus");
		// A quote inside the name must survive both the row text and the link.
		Account eve = AppRunner.signIn("mov'eve");
		Account fay = AppRunner.signIn("movfay");
		AppRunner.call("friendships/follow", "oauth_token", fay.getOauthToken(), "user_id", eve.getUserId());
		AppRunner.call("friendships/follow", "oauth_token", eve.getOauthToken(), "user_id", gus.getUserId());

		Activity moving = AppRunner.launch(MovingActivity.class, new Intent());
		final ListView list = ((PullToRefreshListView) moving.findViewById(R.id.moving_activity_listview)).getRefreshableView();
		AppRunner.waitFor(() -> rows(list) == 1);
		assertEquals("mov'eve 关注了 movgus", row(list, 0));
		// getView with no view to reuse builds a fresh row, as row() does.
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		TextView name = (TextView) row.findViewById(R.id.moving_list_item_name);
		Spanned text = (Spanned) name.getText();
		// The first clickable span starts at the actor's name; its click opens a screen whose
		// user_name is the name as it stands, quote included.
		text.getSpans(0, 1, ClickableSpan.class)[0].onClick(name);
		assertEquals("mov'eve", shadowOf(moving).getNextStartedActivity().getStringExtra("user_name"));
	}

	/**
	 * Counts the wrapped adapter, whose count leaves out the pull-to-refresh header that the
	 * ListView's own adapter counts.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** What the row at the position says. */
	private static String row(ListView list, int position) {
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.moving_list_item_name)).getText().toString();
	}
}
