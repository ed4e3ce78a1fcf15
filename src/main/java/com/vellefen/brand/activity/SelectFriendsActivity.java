/*
 * Shows the current user's followers for picking, loading them page by page as the list nears its
 * end, and switches to server-side keyword search results while the search box has text. Follower
 * pages accumulate in mUsersCacheList and search results in mUsersList; the adapter is pointed at
 * one or the other depending on whether the search text is empty. Request callbacks only fill
 * lists and post a message, and the handler then clears isloading, hides the footer, rebinds the
 * adapter and replays a deferred search.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.SelectFriendsAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SelectFriendsActivity extends BaseGestureActivity implements AbsListView.OnScrollListener {
	/**
	 * Message codes posted by the request callbacks; all three end the loading state, but only
	 * REQUEST_FINISHED refreshes the list.
	 */
	public static final int REQUEST_FINISHED = 10002;
	public static final int SOCKET_TIMEOUT = 10003;
	public static final int REQUEST_FAIL = 10004;
	public static final int COUNT_PER_PAGE = 20;

	private ImageView mBackImageView;
	private ListView mSelectFriendsListView;
	private SelectFriendsAdapter mSelectFriendsAdapter;
	private LayoutInflater mInflater;
	private View mFootView;
	private boolean isloading;
	private EditText mEditText;
	private TextWatcher mSearchWatcher;
	/**
	 * Set when the search text changed while a request was in flight.
	 */
	private boolean mSearchPending;

	/**
	 * Paging cursor for the follower request: "0" for the first page, then the id of the last
	 * follower already loaded.
	 */
	private String mMaxid = "0";
	/**
	 * Search results; cleared at the start of each search and also given the first follower page
	 * by initData.
	 */
	private ArrayList<User> mUsersList = new ArrayList<User>();
	/**
	 * Every follower page loaded so far, in load order; shown whenever the search box is empty,
	 * and the source of the next paging cursor.
	 */
	private ArrayList<User> mUsersCacheList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_friends_activity);
		mInflater = LayoutInflater.from(this);
		initView();
		initListener();
		initData();
	}

	public void initView() {
		mBackImageView = (ImageView) findViewById(R.id.select_friends_activity_back);
		mBackImageView.requestFocus();
		mSelectFriendsListView = (ListView) findViewById(R.id.select_friends_listview);
		mSelectFriendsListView.setSelector(R.drawable.listpress_press_selector);
		mEditText = (EditText) findViewById(R.id.search_friends_edittext);

		mSelectFriendsAdapter = new SelectFriendsAdapter(this);
		// The footer serves as a loading indicator: onScrollStateChanged shows it before a page
		// request, and the handler hides it on any outcome.
		mFootView = mInflater.inflate(R.layout.listview_foot_view, null);
		mSelectFriendsListView.addFooterView(mFootView);
		mSelectFriendsListView.setOnScrollListener(this);
		mSelectFriendsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mSelectFriendsListView.setAdapter(mSelectFriendsAdapter);
	}

	public void initListener() {
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectFriendsActivity.this.finish();
				SelectFriendsActivity.this.overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			}
		});
		// Kept in mSearchWatcher so the handler can call afterTextChanged again after a request
		// ends.
		mEditText.addTextChangedListener(mSearchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mEditText.getText().toString().length() == 0) {
					mSelectFriendsAdapter.setUserList(mUsersCacheList);
					mSelectFriendsAdapter.notifyDataSetChanged();
					return;
				}
				// A keystroke made while any request is in flight is searched once that request ends.
				mSearchPending = isloading;
				if (!isloading) {
					// Emptied before the request, so each search's results replace the previous
					// search's instead of adding to them.
					mUsersList.clear();
					isloading = true;
					RequestImplements.getInstance().searchFriendByKeyWord(mEditText.getText().toString(), COUNT_PER_PAGE, new Request(SelectFriendsActivity.this, new RequestResponse() {
						Message msg = handler.obtainMessage();

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// If "response" is missing or not an array, getJSONArray throws,
								// nothing is added, and REQUEST_FINISHED is still sent.
								JSONArray userJsonArray = jsonObject.getJSONArray("response");
								JSONObject useritemJsonObject;
								int length = userJsonArray.length();

								for (int i = 0; i < length; i++) {
									useritemJsonObject = userJsonArray.optJSONObject(i);
									User user = new User(useritemJsonObject);
									mUsersList.add(user);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							msg.what = REQUEST_FINISHED;
							handler.sendMessage(msg);
						}

						@Override
						public void onSocketTimeout() {
							msg.what = SOCKET_TIMEOUT;
							handler.sendMessage(msg);
						}

						@Override
						public void onError() {
							msg.what = REQUEST_FAIL;
							handler.sendMessage(msg);
						}
					}));
				}
			}
		});
	}

	public void initData() {
		if (!isloading) {
			isloading = true;
			RequestImplements.getInstance().getUserFollowers(StaticCache.mUserId, COUNT_PER_PAGE, mMaxid, new Request(this, new RequestResponse() {
				Message msg = handler.obtainMessage();

				@Override
				public void onSuccess(String result) {
					ArrayList<User> newUsers = new ArrayList<User>();
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						JSONArray array = json.optJSONArray("response");
						// Each follower element wraps the user in a "user" object; the element's
						// own "id" replaces the user's id and later becomes the paging cursor in
						// loadMoreData. A missing "response" array yields no users but still
						// finishes normally.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							String id = object.optString("id");
							User user = new User(object.optJSONObject("user"));
							user.setId(id);
							newUsers.add(user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The first page goes into both lists, so the search list starts with the same
					// followers.
					mUsersList.addAll(newUsers);
					mUsersCacheList.addAll(newUsers);
					msg.what = REQUEST_FINISHED;
					handler.sendMessage(msg);
				}

				@Override
				public void onSocketTimeout() {
					msg.what = SOCKET_TIMEOUT;
					handler.sendMessage(msg);
				}

				@Override
				public void onError() {
					msg.what = REQUEST_FAIL;
					handler.sendMessage(msg);
				}
			}));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is triggered only while the search box is empty, no request is running and the
		// list is not flinging.
		if (mEditText.getText().toString().length() == 0) {
			if (!isloading && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				// getCount includes the footer view, so with 20 followers the count is 21, and a
				// last visible position of 16 or more loads the next page.
				if (view.getLastVisiblePosition() >= (view.getCount() - 5)) {
					if (mFootView.getVisibility() != View.VISIBLE) {
						mFootView.setVisibility(View.VISIBLE);
					}
					loadMoreData();
				}
			}
		}
	}

	/**
	 * Does nothing before the first page has arrived, since the cursor is taken from the last
	 * cached follower.
	 */
	private void loadMoreData() {
		if (mUsersCacheList == null || mUsersCacheList.size() < 1) {
			return;
		}
		isloading = true;
		mMaxid = mUsersCacheList.get(mUsersCacheList.size() - 1).getId();
		RequestImplements.getInstance().getUserFollowers(StaticCache.mUserId, COUNT_PER_PAGE, mMaxid, new Request(SelectFriendsActivity.this, new RequestResponse() {
			Message msg = handler.obtainMessage();

			@Override
			public void onSuccess(String result) {
				ArrayList<User> newUsers = new ArrayList<User>();
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					JSONArray array = json.optJSONArray("response");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						String id = object.optString("id");
						User user = new User(object.optJSONObject("user"));
						user.setId(id);
						newUsers.add(user);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mUsersCacheList.addAll(newUsers);
				msg.what = REQUEST_FINISHED;
				handler.sendMessage(msg);
			}

			@Override
			public void onSocketTimeout() {
				msg.what = SOCKET_TIMEOUT;
				handler.sendMessage(msg);
			}

			@Override
			public void onError() {
				msg.what = REQUEST_FAIL;
				handler.sendMessage(msg);
			}
		}));
	}

	/**
	 * Created with the activity, so it exists before onCreate starts the first request; the footer
	 * and adapter updates after each request happen here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case REQUEST_FINISHED:
				isloading = false;
				if (null != mFootView && mFootView.getVisibility() == View.VISIBLE) {
					mFootView.setVisibility(View.INVISIBLE);
				}
				if (mSelectFriendsAdapter != null) {
					// Picks the list by the text at the time the message is handled, so a follower
					// page that finishes while a search is shown leaves the search results on
					// screen.
					if (mEditText.getText().toString().length() == 0) {
						mSelectFriendsAdapter.setUserList(mUsersCacheList);
						mSelectFriendsAdapter.notifyDataSetChanged();
					} else {
						mSelectFriendsAdapter.setUserList(mUsersList);
						mSelectFriendsAdapter.notifyDataSetChanged();
					}
				}
				break;

			case SOCKET_TIMEOUT:
				isloading = false;
				if (null != mFootView && mFootView.getVisibility() == View.VISIBLE) {
					mFootView.setVisibility(View.INVISIBLE);
				}
				break;

			case REQUEST_FAIL:
				isloading = false;
				if (null != mFootView && mFootView.getVisibility() == View.VISIBLE) {
					mFootView.setVisibility(View.INVISIBLE);
				}
				break;
			}
			// Runs after every outcome, including timeouts and failures, once isloading is false;
			// if the box has been cleared meanwhile, the replay just shows the follower list.
			if (mSearchPending && mSearchWatcher != null) {
				mSearchPending = false;
				mSearchWatcher.afterTextChanged(mEditText.getText());
			}
		}
	};
}
