/*
 * Shows a channel's newest-notes timeline in a pull-to-refresh list: a background task first fills
 * it from a cached JSON response, a pull fetches the first page of 20, and later pages of 20 are
 * fetched from the last note's id when the list bottom is reached or the adapter fires a property
 * change. One `loading` flag gates both kinds of request. Network callbacks post messages to a
 * main-looper Handler, which rebinds mNotes to the adapter, ends the refresh animation, clears the
 * flag and, for page loads, updates the footer from mLoadMoreState. Note callbacks from the
 * adapter open screens for profiles, comments, tags, stickers and links.
 */
package com.vellefen.brand.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.activity.BrandActivity;
import com.vellefen.brand.activity.NoteDetailActivity;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.activity.TagBrandActivity;
import com.vellefen.brand.activity.UserListActivity;
import com.vellefen.brand.activity.WebviewActivity;
import com.vellefen.brand.adapter.TimelineAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.LogUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.view.ChannelBannerManager;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTimelineFragment extends BaseFragment implements NoteClickListener {

	private static final String TAG = "NewTimeline";

	/**
	 * Set from the channel argument's channelId in onActivityCreated; stays 0 when the argument is
	 * missing, and is what getCustomFragmentId reports.
	 */
	private int mCustomFragmentID;
	private PullToRefreshListView mListViewContainer;

	private ListView mListView;
	private View mFootView;
	private TimelineAdapter mAdapter;
	/**
	 * The one list the adapter shows: a first-page load replaces its contents, page loads append
	 * to it, and removeNote deletes from it. Its last element's id is the max id for the next page
	 * request.
	 */
	private List<Note> mNotes;
	private ChannelBannerManager mChannelBannerManager;
	/**
	 * setBannerArrayData only swaps this field; updateBannerInfo is what passes a new array on to
	 * the banner manager.
	 */
	private ChannelInfo.BannerInfo[] cBannerInfoArray;

	/**
	 * The "channel_info" key must match the one onActivityCreated reads back.
	 */
	public static NewTimelineFragment newInstance(ChannelInfo channelInfo, int position) {
		NewTimelineFragment fragment = new NewTimelineFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("channel_info", channelInfo);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView wires the adapter to the list and before CacheTask's
		// onPostExecute binds mNotes.
		mAdapter = new TimelineAdapter(getActivity());
		mNotes = new ArrayList<Note>();
	}

	/**
	 * Starts true so neither scrolling nor the adapter can start a load-more before the first pull
	 * refresh; the first onRefresh clears it just before calling loadData.
	 */
	private boolean loading = true;
	/**
	 * Makes only the first onRefresh clear `loading`. Later pulls call loadData while a request
	 * may be in flight, and loadData then does nothing until the handler or an error callback
	 * clears the flag.
	 */
	private boolean mRefreshStarted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_tiemeline_fragment_layout, null);
		mListViewContainer = (PullToRefreshListView) view.findViewById(R.id.new_timeline_fragment_listview);
		mListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				MobclickAgent.onEvent(getActivity(), "ENewRefresh");
				if (!mRefreshStarted) {
					mRefreshStarted = true;
					loading=false;
				}
				loadData();
			}
		});
		mListView = mListViewContainer.getRefreshableView();

		// Color.argb(0, 0, 0, 0) is fully transparent, so with a zero height the divider and the
		// press selector draw nothing.
		mListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setDividerHeight(0);
		mListView.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mFootView = inflater.inflate(R.layout.listview_foot_view, null);// footer的加入要顺序靠前，再setAdpter之前
		mListView.addFooterView(mFootView);

		// Hides both the progress bar and the label, so the footer starts out empty.
		initFooterView();
		mListView.setOnScrollListener(timelineScrollListener);

		mAdapter.setListView(mListView);
		// Any property change from the adapter goes to autoLoadMore, which asks for the next page.
		mAdapter.setPropertyChangeListener(mPropertyChangeListener);
		mAdapter.setNoteClickListener(this);

		mListView.setAdapter(mAdapter);
		return view;
	}

	/**
	 * Ignores the event's contents; it only triggers autoLoadMore, which drops the call while a
	 * request is in flight.
	 */
	private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			autoLoadMore();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			ChannelInfo channelInfo = bundle.getParcelable("channel_info");
			if (channelInfo != null) {
				mCustomFragmentID = channelInfo.channelId;
				cBannerInfoArray = channelInfo.bannerInfoArray;
				MobclickAgent.onEvent(getActivity(), "EShowChannel", channelInfo.channelName);
			}
		}
		// Needs mListView, so onCreateView must already have run; the array is null when no
		// channel argument was given.
		mChannelBannerManager = new ChannelBannerManager(getActivity(), mListView, cBannerInfoArray);

		// Starts only after the views exist, because onPostExecute binds the adapter and may start
		// a refresh.
		new CacheTask().execute();
	}

	/**
	 * Parses the cached response into its own list off the main thread; onPostExecute then runs on
	 * the main thread and hands the notes to the adapter.
	 */
	private class CacheTask extends AsyncTask<Void, Void, Void> {
		private List<Note> notes = new ArrayList<Note>();

		public CacheTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any failure (no cache file, bad JSON, no "response" array) is swallowed, and notes
			// keeps whatever parsed before it, possibly nothing.
			try {
				String data = CacheFileManager.getInstance().loadCacheDataFromFile("home_new_timeline");
				JSONArray jsonArray = new JSONObject(data).optJSONArray("response");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					Note note = new Note(jsonArray.optJSONObject(i));
					notes.add(note);
				}
			} catch (Exception e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The notes also go into mNotes when it is still empty, so loadMoreData can take its
			// max id from the cached page.
			if (mNotes.isEmpty()) {
				mNotes.addAll(notes);
			}
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();

			// When needAutoRefresh is set, startRefresh runs one second later and fires onRefresh,
			// and with it the first loadData. Clearing the flag stops a later cache load from
			// repeating this.
			if (needAutoRefresh) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mListViewContainer.startRefresh();
						needAutoRefresh = false;
					}
				}, 1000);
			}

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mChannelBannerManager = null;
	}

	@Override
	public void loadData() {
		// Requests the first page with an empty max id and a size of 20, and only when no other
		// request is in flight.
		if (!loading) {
			loading = true;
			RequestResponse requestResponse = new RequestResponse() {

				@Override
				public void onSuccess(String response) {
					LogUtil.w(TAG, "timeline data = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("response");

						List<Note> notes = new ArrayList<Note>();
						int length = jsonArray.length();
						for (int i = 0; i < length; ++i) {
							Note note = new Note(jsonArray.optJSONObject(i));
							notes.add(note);
						}
						// The raw response is cached once it parses, so CacheTask reads back
						// exactly what the server sent.
						CacheFileManager.getInstance().cacheDataToFile("home_new_timeline", response);
						mNotes.clear();
						mNotes.addAll(notes);

						// Clears any failure state so the footer stops showing the failure text
						// after a successful refresh.
						mLoadMoreState = 0;

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Message 1 ends the pull animation, rebinds the list and clears `loading`,
					// but leaves the footer untouched.
					handler.sendMessage(handler.obtainMessage(1));

				}

				@Override
				public void onSocketTimeout() {
					// Posted to the handler so the flag and the refresh animation are changed on
					// the main thread; the list keeps its old notes.
					handler.post(new Runnable() {

						@Override
						public void run() {
							loading = false;
							mListViewContainer.onRefreshComplete();
						}
					});
				}

				@Override
				public void onError() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							loading = false;
							mListViewContainer.onRefreshComplete();
						}
					});
				}
			};
			Request request = new Request(getActivity(), requestResponse);
			RequestImplements.getInstance().brandNewTimeline("", 20, request);
		}
	}

	private AbsListView.OnScrollListener timelineScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// Number of visible rows; getChildAt indexes from the first visible row. With rows 3
			// to 7 visible this is 5, and children 0 to 4 are checked.
			int frequentpositioncount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
			for (int j = 0; j < frequentpositioncount; ++j) {
				View view = mListView.getChildAt(j);
				// Only RelativeLayout rows that carry a ViewHolder tag are touched; other rows,
				// such as ones with no holder, are skipped.
				if (view != null && view instanceof RelativeLayout) {
					TimelineAdapter.ViewHolder vwh = (TimelineAdapter.ViewHolder) view.getTag();
					if (vwh == null) {
						continue;
					}
					// State 0 is idle: image tags show only once the list stops and are hidden
					// during touch scrolling and flinging.
					if (scrollState == 0) {
						vwh.getImageWithTag().showTag();
					} else {
						vwh.getImageWithTag().hideTag();
					}
				}
			}
			// getCount includes header and footer views, so this fires when the last of them, such
			// as the footer, comes into view. With 20 notes and one footer, the list must show
			// position 20 plus any header count.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && !loading) {
				if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
					// AutoLoad Data Below
					loadMoreData();
				}
			}

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Entry point for the adapter's property changes; it does nothing while a request is in
	 * flight.
	 */
	private void autoLoadMore() {
		if (!loading) {
			loadMoreData();
		}
	}

	private void loadMoreData() {
		// With no notes, whether before the cache or before a first page arrives, there is no max
		// id and no request is made.
		if (mNotes != null && mNotes.size() > 0) {
			String maxId = mNotes.get(mNotes.size() - 1).getNoteId();
			// Set before showLoadmoreState so the footer switches to its progress bar.
			loading = true;
			showLoadmoreState();
			RequestResponse requestResponse = new RequestResponse() {

				@Override
				public void onSuccess(String response) {
					LogUtil.w(TAG, "timeline data = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.optJSONArray("response");

						int length = jsonArray.length();
						for (int i = 0; i < length; ++i) {
							Note note = new Note(jsonArray.optJSONObject(i));
							// Appended after the existing notes; nothing removes duplicates.
							mNotes.add(note);
						}

						// An empty page gives state 1 and any other page state 0;
						// showLoadmoreState shows a blank label for both.
						if (length == 0) {
							mLoadMoreState = 1;
						} else {
							mLoadMoreState = 0;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					handler.sendMessage(handler.obtainMessage(2));
				}

				@Override
				public void onSocketTimeout() {
					// Runs on the callback's thread: state 2 and the cleared flag are set before
					// message 2, so the handler's showLoadmoreState shows the failure text.
					loading = false;
					mLoadMoreState = 2;
					handler.sendEmptyMessage(2);
					handler.post(new Runnable() {

						@Override
						public void run() {
							mListViewContainer.onRefreshComplete();
						}
					});
				}

				@Override
				public void onError() {
					loading = false;
					mLoadMoreState = 2;
					handler.sendEmptyMessage(2);
					handler.post(new Runnable() {

						@Override
						public void run() {
							mListViewContainer.onRefreshComplete();
						}
					});
				}
			};
			Request request = new Request(getActivity(), requestResponse);
			RequestImplements.getInstance().brandNewTimeline(maxId, 20, request);
		}

	}

	/**
	 * Bound to the main looper, so network callbacks on any thread have their UI work run on the
	 * main thread. A what of 1 means a first page and 2 means a page load; every message rebinds
	 * the list and clears `loading`.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 || msg.what == 2) {
				mListViewContainer.onRefreshComplete();
			}
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
			loading = false;
			if (msg.what == 2) {
				// Runs after `loading` is cleared, so the footer shows the label rather than the
				// progress bar.
				showLoadmoreState();
			}
		}

	};

	@Override
	public void removeNote(Note _note) {
		super.removeNote(_note);
		if (mNotes != null) {
			mNotes.remove(_note);
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
		}

	}

	private void initFooterView() {
		if (mFootView.getVisibility() != View.VISIBLE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
		loadingbar.setVisibility(View.GONE);
		faiedLabel.setVisibility(View.GONE);
		faiedLabel.setText(R.string.load_more);
	}

	/**
	 * Read only by showLoadmoreState: 0 and 1 both give a blank label, and 2 gives the failure
	 * text.
	 */
	private int mLoadMoreState = 0; // 0: finish loaded now; 1: no more data now too; 2: last loaded troubles

	private void showLoadmoreState() {
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
		// `loading` chooses between the two: while true the bar shows, the label is gone and its
		// text is left as it was.
		loadingbar.setVisibility(loading ? View.VISIBLE : View.GONE);
		faiedLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
		if (faiedLabel.getVisibility() == View.VISIBLE) {
			switch (mLoadMoreState) {
			case 0:
			case 1:
				faiedLabel.setText("");
				break;
			case 2:
				faiedLabel.setText(R.string.load_more_failed);
				break;
			}
		}
	}

	@Override
	public void refresh() {
		// The container is null until onCreateView, so a call before then does nothing.
		if (mListViewContainer != null) {
			mListViewContainer.startRefresh();
		}
	}

	@Override
	public void onImageClick(String url) {
		Log.d("NewTimeline", "图片点击事件");
	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLikeClick(int position, String noteId, String currentAction) {
		// Sends the like with no response handler, so its result is ignored and the list is not
		// changed here.
		Request request = new Request(getActivity(), null);
		RequestImplements.getInstance().toLikeNote(noteId, currentAction, request);
	}

	@Override
	public void onLikerMoreBtnClick(Note item) {
		Intent intent = new Intent(getActivity(), UserListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", UserListActivity.LIKER);
		bundle.putString("note_id", item.getNoteId());
		bundle.putString("user_id", item.getAuthor().getUserId());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);

	}

	@Override
	public void onCommentClick(String noteId, String photoUrl) {
		// The shared helper is reset and then given the note id and the whole current list before
		// the detail screen opens. The entry type (2 here, 3 in onAllCommentClick) is the only
		// difference between the two handlers.
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 2);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		getActivity().startActivity(intent);

	}

	@Override
	public void onAllCommentClick(String noteId, String photoUrl) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 3);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		getActivity().startActivity(intent);
	}

	@Override
	public void onMoreClick(View v, Note item) {
		// Assumes the host activity is a BrandActivity; any other host throws a ClassCastException
		// here.
		BrandActivity ba = (BrandActivity) getActivity();
		ba.showMoreDialog(item, v);

	}

	@Override
	public void onNameClick(String name) {
		// 点击到的是网址的情况
		if (name.startsWith("http")) {

			// Any name starting with "http", https links included, opens in the web view.
			Intent intent = new Intent(getActivity(), WebviewActivity.class);
			intent.putExtra("url", name);
			getActivity().startActivity(intent);

		} else {
			// 去掉@字符 转到profile页面
			String p_name = name;
			if (name.startsWith("@")) {
				// For example, "@abc" becomes "abc" before the profile lookup by name.
				p_name = name.substring(1);
			}

			Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", p_name);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}

	}

	@Override
	public void onLogoTagClick(DragModel dragModel) {
		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Tag type 23 opens with TAG_TIMELINE, and every other type with TAG_TIMELINE_HIDE.
		if (dragModel.getTag_type() == 23) {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		} else {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", dragModel);
		getActivity().startActivity(intent);

	}

	@Override
	public void onStickerClick(Sticker sticker) {
		Intent intent = new Intent(getActivity(), StickerNotesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sticker", sticker);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);

	}

	@Override
	public void onLocationClick(PlusTag dragModel) {

		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Location tags always open with the hidden tag type, whatever their own type.
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag", dragModel);
		getActivity().startActivity(intent);
	}

	@Override
	public void setBannerArrayData(ChannelInfo.BannerInfo[] bannerArray) {
		cBannerInfoArray = bannerArray;

	}

	@Override
	public int getCustomFragmentId() {
		return mCustomFragmentID;
	}

	@Override
	public void updateBannerInfo(ChannelInfo.BannerInfo[] bannerArray) {
		setBannerArrayData(bannerArray);

		// A null or empty array hides the banner header; otherwise the header is shown with the
		// new array. This relies on the manager built in onActivityCreated.
		if (bannerArray == null || bannerArray.length == 0) {
			mChannelBannerManager.showBannerHeader(false);
		} else {
			mChannelBannerManager.showBannerHeader(true);
			mChannelBannerManager.setChannelBannerArray(bannerArray);
		}

	}
}
