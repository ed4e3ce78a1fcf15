/*
 * Shows a pull-to-refresh list of friends' activity entries fetched from the server, and pages in
 * more entries as the user scrolls near the end. A refresh calls loadData with an empty max id,
 * which replaces the list, while loadMoreData passes the last entry's id and appends to it. Both
 * paths fill the shared mMovings list in their response callbacks and then send an empty message
 * to handler, which pushes the list to the adapter, ends the refresh, re-enables the refresh
 * button and switches the empty-state footer. The loading flag keeps requests from overlapping and
 * is cleared by handler, by the onError runnables or by a new pull refresh. A broadcast receiver
 * shows a new-content dot when a positive count arrives.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.MovingClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.MovingAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Moving;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.util.LogUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous handler below is an inner class that holds the activity, which this annotation
 * keeps lint from flagging.
 */
@SuppressLint("HandlerLeak")
public class MovingActivity extends BaseGestureActivity implements View.OnClickListener, MovingClickListener,
		AbsListView.OnScrollListener {

	private PullToRefreshListView	mListView;
	private ImageView				mRefreshIcon;
	private View					mNewDot;
	/**
	 * Shared by both response paths and handed to the adapter by handler, so loadData clears it
	 * and loadMoreData appends to it.
	 */
	private List<Moving>			mMovings;
	/**
	 * True while a list request is in flight; loadData and loadMoreData both return early while it
	 * is set.
	 */
	private boolean					loading					= false;
	private static final String		TAG						= "moving_activity";
	private MovingAdapter			mAdapter;
	private RelativeLayout			mRefreshBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.moving_activity_layout);
		this.mMovings = new ArrayList<Moving>();
		this.initView();
		this.resetCounter();
		// Logs an analytics event 888 ms after creation.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				MobclickAgent.onEvent(MovingActivity.this, "EFriendsFeedRefresh");
				MovingActivity.this.handler.removeCallbacks(this);
			}
		}, 888);

		// Starts the pull refresh in code 666 ms after creation, which fires the OnRefreshListener
		// set in initView and so loads the first page.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				MovingActivity.this.mListView.startRefresh();
			}
		}, 666);

		this.registerMovingReceiver();
	}

	private void registerMovingReceiver() {
		this.mMovingReceiver = new MovingReceiver();
		// Listens for this action string; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("pinco_notify_receiver_key");
		this.registerReceiver(this.mMovingReceiver, filter);
	}

	private View				mFootView, mFootLoadingView, mFootBlankView;
	private TextView			mAddFriend, mBlankDescribe;
	private ImageView			mBlankLogo;

	private void initView() {
		// One footer holds both the paging spinner and the empty-state block; handler and
		// onScrollStateChanged switch their visibility.
		this.mFootView = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
		this.mFootLoadingView = (RelativeLayout) this.mFootView.findViewById(R.id.listview_foot_container);
		this.mFootLoadingView.setVisibility(View.INVISIBLE);

		this.mFootBlankView = (LinearLayout) this.mFootView.findViewById(R.id.blank_tag_brand_layout);
		this.mBlankLogo = (ImageView) this.mFootBlankView.findViewById(R.id.blank_logo);
		this.mBlankLogo.setImageResource(R.drawable.empty_friend);
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) this.mBlankLogo.getLayoutParams();
		// Pushes the empty-state logo 70 dp down from the top of the footer.
		logoParams.setMargins(Util.dpToPix(0), Util.dpToPix(70), Util.dpToPix(0), Util.dpToPix(0));
		this.mBlankLogo.setLayoutParams(logoParams);

		this.mBlankDescribe = (TextView) this.mFootBlankView.findViewById(R.id.blank_describe);
		this.mBlankDescribe.setText(R.string.moving_blank_string);

		this.mAddFriend = (TextView) this.mFootBlankView.findViewById(R.id.send_photo);
		this.mAddFriend.setText(R.string.add_friends);
		this.mAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MovingActivity.this, AddFriendsBrandActivity.class);
				MovingActivity.this.startActivity(intent);
			}
		});
		this.findViewById(R.id.moving_activity_close_btn).setOnClickListener(this);
		this.mRefreshBtn = (RelativeLayout) this.findViewById(R.id.moving_activity_refresh_btn);
		this.mRefreshBtn.setOnClickListener(this);
		this.mRefreshIcon = (ImageView) this.findViewById(R.id.moving_activity_refresh_icon);
		this.mNewDot = this.findViewById(R.id.moving_activity_refresh_new_dot);
		this.mListView = (PullToRefreshListView) this.findViewById(R.id.moving_activity_listview);
		this.mAdapter = new MovingAdapter(this);
		this.mListView.getRefreshableView().addFooterView(this.mFootView);
		this.mAdapter.setMovingClickListener(this);
		this.mListView.setOnScrollListener(this);
		this.mListView.setAdapter(this.mAdapter);
		this.mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the flag first lets a refresh go through even while a paging request is
				// still running.
				MovingActivity.this.loading = false;
				MovingActivity.this.loadData("");
				if (MovingActivity.this.mRefreshBtn.isClickable()) {
					MovingActivity.this.mRefreshBtn.setClickable(false);
					// Dims the icon to 32/255 alpha, about 0.13, and blocks the button until
					// handler restores alpha 1 and clickability.
					MovingActivity.this.mRefreshIcon.setAlpha(32f / 255f);
				}
			}
		});
	}

	/**
	 * An empty max_id asks for the first page of 20 entries; the same max_id is reused on timeout
	 * retries.
	 */
	private void loadData(final String max_id) {
		if (this.loading) return;
		this.loading = true;
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String response) {
				LogUtil.w(TAG, "success = " + response);
				// The list is cleared only on success, so a failed refresh leaves the old entries
				// on screen.
				if (MovingActivity.this.mMovings != null && MovingActivity.this.mMovings.size() > 0) {
					MovingActivity.this.mMovings.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing "response" key throws here; the catch still sends the message, so
					// the cleared list shows the empty-state footer.
					JSONArray array = jsonObject.getJSONArray("response");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						Moving moving = new Moving(array.optJSONObject(i));
						MovingActivity.this.mMovings.add(moving);
					}
					// The message carries no data; handler reads mMovings directly.
					MovingActivity.this.handler.sendMessage(MovingActivity.this.handler.obtainMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					MovingActivity.this.handler.sendMessage(MovingActivity.this.handler.obtainMessage());
				}
			}

			@Override
			public void onError() {
				// Posted to the handler so the flag and the list view are changed on the thread
				// that created the handler.
				MovingActivity.this.handler.post(new Runnable() {

					@Override
					public void run() {
						MovingActivity.this.loading = false;
						MovingActivity.this.mListView.onRefreshComplete();
					}
				});
			}

			@Override
			public void onSocketTimeout() {
				// Retries the same request with this same callback until the activity is
				// destroyed; loading stays true across retries.
				if (!MovingActivity.this.isDestory) {
					RequestImplements.getInstance().getFriendsMoving(StaticCache.mUserId, 20, "", max_id,
							new Request(MovingActivity.this, this));
				}
			}
		};
		RequestImplements.getInstance().getFriendsMoving(StaticCache.mUserId, 20, "", max_id,
				new Request(this, response));
	}

	private void resetCounter() {
		// Sent with no response callback, so its result is not read here.
		RequestImplements.getInstance().getFriendsNotifyCount(StaticCache.mUserId, 1, new Request(this));
	}

	/**
	 * Created with no Looper while the activity is built, so it runs on that thread's Looper;
	 * every message, whatever its content, does the same refresh of the view state.
	 */
	private Handler	handler	= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							MovingActivity.this.loading = false;
							MovingActivity.this.mAdapter.setData(MovingActivity.this.mMovings);
							MovingActivity.this.mAdapter.notifyDataSetChanged();
							MovingActivity.this.mNewDot.setVisibility(View.INVISIBLE);
							MovingActivity.this.mListView.onRefreshComplete();
							MovingActivity.this.mRefreshBtn.setClickable(true);
							MovingActivity.this.mRefreshIcon.setAlpha(1f);
							if (MovingActivity.this.mFootLoadingView != null) {
								MovingActivity.this.mFootLoadingView.setVisibility(View.INVISIBLE);
							}
							// An empty list after loading shows the blank footer with its
							// add-friends link; any entry hides it.
							if (MovingActivity.this.mMovings.size() <= 0)
								MovingActivity.this.mFootBlankView.setVisibility(View.VISIBLE);
							else
								MovingActivity.this.mFootBlankView.setVisibility(View.GONE);

						}
					};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moving_activity_close_btn:
			this.finish();
			break;
		case R.id.moving_activity_refresh_btn:
			// Goes through the same OnRefreshListener path as a pull gesture.
			this.mListView.startRefresh();
			this.mRefreshBtn.setClickable(false);
			break;

		}

	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(this, ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	public void onNameClick(String userName) {
		// Drops one leading "@", so "@abc" opens the profile looked up by "abc".
		if (userName.startsWith("@")) {
			userName = userName.substring(1);
		}
		Intent intent = new Intent(this, ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_name", userName);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	public void onImageClick(Note note) {
		// The note detail screen is given a one-note list, stored under this note's id after the
		// shared state is reset.
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		List<Note> notes = new ArrayList<Note>();
		notes.add(note);
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), notes);
		this.startActivity(intent);
	}

	@Override
	public void onTopicClick(Topic topic) {
		// topic clicks are not handled here
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checks run when scrolling goes idle or is touch-driven, not during a fling.
		if (scrollState == SCROLL_STATE_FLING)
			return;
		// Loads more once the last visible row is within five of the end; with 30 rows, last
		// position 25 satisfies 25 >= 25.
		if (view.getLastVisiblePosition() >= view.getCount() - 5) {
			if (this.loading)
				return;
			this.loadMoreData();
			// loading is true here only if loadMoreData really sent a request, so the spinner
			// appears only then.
			if (this.loading && this.mFootLoadingView.getVisibility() != View.VISIBLE) {
				this.mFootLoadingView.setVisibility(View.VISIBLE);
			}

		}

	}

	private void loadMoreData() {
		// Paging needs a last entry to take its id from, so an empty list does nothing.
		if (this.mMovings == null || this.mMovings.size() <= 0 || this.loading) return;
		// The id of the last shown entry tells the server where the next page of 20 starts.
		final String max_id = this.mMovings.get(this.mMovings.size() - 1).getId();
		RequestResponse response = new RequestResponse() {
			@Override
			public void onSuccess(String response) {
				LogUtil.w(TAG, "success = " + response);

				// Unlike loadData, the list is not cleared, so the new entries are appended after
				// the existing ones.
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray array = jsonObject.optJSONArray("response");
					int length = array.length();
					for (int i = 0; i < length; i++) {
						Moving moving = new Moving(array.optJSONObject(i));
						MovingActivity.this.mMovings.add(moving);
					}
					MovingActivity.this.handler.sendMessage(MovingActivity.this.handler.obtainMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					MovingActivity.this.handler.sendMessage(MovingActivity.this.handler.obtainMessage());
				}
			}

			@Override
			public void onError() {
				MovingActivity.this.handler.post(new Runnable() {
					@Override
					public void run() {
						MovingActivity.this.loading = false;
						// Hides the spinner shown by onScrollStateChanged so a later scroll can
						// try again.
						MovingActivity.this.mFootLoadingView.setVisibility(View.INVISIBLE);
					}
				});
			}

			@Override
			public void onSocketTimeout() {
				// Retries with the same max_id and callback, so the page requested does not
				// change.
				RequestImplements.getInstance().getFriendsMoving(StaticCache.mUserId, 20, "", max_id,
						new Request(MovingActivity.this, this));
			}
		};
		RequestImplements.getInstance().getFriendsMoving(StaticCache.mUserId, 20, "", max_id,
				new Request(this, response));
		// Set after the request is issued; onScrollStateChanged reads it right after this call to
		// decide on the spinner.
		this.loading = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private MovingReceiver	mMovingReceiver;

	private class MovingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra counts as 0, and only a positive count shows the dot; handler
				// hides it again after the next load.
				int count = intent.getIntExtra("moving_count", 0);
				if (count > 0) {
					MovingActivity.this.mNewDot.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending timeout retries in loadData from sending new requests after the activity
		// is gone.
		this.isDestory = true;
		if (this.mMovingReceiver != null) {
			this.unregisterReceiver(this.mMovingReceiver);
		}
	}

	private boolean	isDestory	= false;
}
