/*
 * Shows a channel's home timeline of notes in a pull-to-refresh list with a footer for paging, and
 * opens other screens when parts of a note are tapped. onActivityCreated first fills the list from
 * a cached copy of the last first-page response through CacheTask, then may start a refresh. A
 * pull calls loadData, which replaces mNotes with the first page and rewrites the cache. Reaching
 * the list end, or the adapter's property-change callback, calls loadMoreData, which appends the
 * next page using the last note's id as the cursor. Both requests finish through the main-thread
 * handler, which republishes mNotes and clears the loading flag that keeps requests from
 * overlapping.
 */
package com.vellefen.brand.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.activity.BrandActivity;
import com.vellefen.brand.activity.NoteDetailActivity;
import com.vellefen.brand.activity.ProfileBrandActivity;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.activity.TagBrandActivity;
import com.vellefen.brand.activity.UserListActivity;
import com.vellefen.brand.activity.WebviewActivity;
import com.vellefen.brand.adapter.TimelineAdapter;
import com.vellefen.brand.adapter.TimelineAdapter.ViewHolder;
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
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase.OnRefreshListener;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果"首页"配置没有Banner, 就不显示
 */
@SuppressLint("HandlerLeak")
public class HomepageFragment extends BaseFragment implements
		OnScrollListener, NoteClickListener {
	private static final String TAG = "HomePage";

	private PullToRefreshListView mListViewContainer;

	private ListView mListView;

	private TimelineAdapter mAdapter;

	/**
	 * Backing list for the adapter; its last element's id is the paging cursor for loadMoreData.
	 */
	private List<Note> mNotes;

	private View mFootView;
	/**
	 * Starts true so that scroll and adapter triggers cannot load more before the first result
	 * arrives; the first pull-to-refresh clears it, because loadData runs only while this is false.
	 */
	private boolean loading = true;
	/**
	 * Set only by the first pull; after that a pull no longer forces loading to false, so it
	 * cannot start a request while another is in flight.
	 */
	private boolean mRefreshStarted = false;
	// 0: success, 1: no more data, 2: failed
	private int mLoadMoreState = 0;

	/**
	 * Taken from the channel id in the arguments; stays 0 when no channel was passed.
	 */
	private int mCustomFragmentID ;

	private ChannelBannerManager mChannelBannerManager;
	/**
	 * Visible range from onScroll, with end exclusive: first item 3 with 5 visible gives start 3
	 * and end 8.
	 */
	int start, end;

	/**
	 * Set through setBannerArrayData and handed to ChannelBannerManager in onActivityCreated, so
	 * only banners set before that call reach the manager at creation.
	 */
	private ChannelInfo.BannerInfo[] cBannerInfoArray;

	/**
	 * The "channel_info" argument is read back in onActivityCreated to set the fragment id and log
	 * the channel event.
	 */
	public static HomepageFragment newInstance(ChannelInfo channel, int pos) {
		HomepageFragment instance = new HomepageFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("channel_info", channel);
		bundle.putInt("position", pos);
		instance.setArguments(bundle);
		return instance;
	}
	
	@Override
	public void removeNote(Note note) {
		super.removeNote(note);
		if(mNotes != null){
			mNotes.remove(note);
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registered with the adapter in onCreateView; each property change requests the next page
	 * unless a load is running.
	 */
	private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {				
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			autoLoadMore();
		}
	};

	// what == 1: refresh finished, what == 2: load more finished
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only these two kinds end the pull animation; any message still rebinds the list and
			// clears loading.
			if (msg.what == 1 || msg.what == 2) {
				mListViewContainer.onRefreshComplete();
			}
			// Both message kinds publish the current list, clear the loading flag and end the
			// pull animation.
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
			loading = false;
			if (msg.what == 2) {
				showLoadmoreState();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new TimelineAdapter(getActivity());
		// Copy-on-write because the reply callbacks add notes from a background thread while the
		// main thread may iterate the list; iteration then works on a snapshot and cannot throw
		// ConcurrentModificationException.
		mNotes = new CopyOnWriteArrayList<Note>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment host attaches the returned view.
		View view = inflater.inflate(R.layout.timeline_fragment_layout, null);
		mListViewContainer = (PullToRefreshListView) view
				.findViewById(R.id.timeline_fragment_layout_listview_container);
		mListViewContainer
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull during a load-more is ended by that load-more's message.
						if (!mRefreshStarted) {
							mRefreshStarted = true;
							loading = false;
						}
						loadData();
					}
				});
		mListView = mListViewContainer.getRefreshableView();

		// Transparent divider and selector with zero height leave rows flush and unhighlighted on
		// touch.
		mListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setDividerHeight(0);
		mListView.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnScrollListener(this);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set.
		mFootView = inflater.inflate(R.layout.listview_foot_view, null);
		mListView.addFooterView(mFootView);
		initFooterView();
		mAdapter.setListView(mListView);
		mAdapter.setNoteClickListener(this);
		mAdapter.setPropertyChangeListener(mPropertyChangeListener);
		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			ChannelInfo channel = (ChannelInfo) bundle.getParcelable("channel_info");
			if (channel != null) {
				mCustomFragmentID = channel.channelId;
				MobclickAgent.onEvent(getActivity(), "EShowChannel", channel.channelName);
			}
		}
		// Built with whatever banner array was set so far; later changes go through
		// updateBannerInfo.
		mChannelBannerManager = new ChannelBannerManager(getActivity(), mListView, cBannerInfoArray);

		// Shows cached notes right away, before any network request.
		CacheTask cvt = new CacheTask();
		cvt.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mChannelBannerManager = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		start = firstVisibleItem;
		end = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getChildAt is indexed from the first visible row, so indexes 0 to len-1 cover exactly
		// the rows on screen.
		int len = mListView.getLastVisiblePosition()
				- mListView.getFirstVisiblePosition() + 1;

		for (int i = 0; i < len; i++) {

			View childView = mListView.getChildAt(i);

			// Only RelativeLayout rows are treated as timeline items carrying a ViewHolder tag;
			// other children are skipped.
			if (childView != null && childView instanceof RelativeLayout) {
				ViewHolder holder = (ViewHolder) childView.getTag();

				if (holder != null) {
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						// Image tags appear only once scrolling stops and are hidden while the
						// list moves.
						holder.getImageWithTag().showTag();
					} else {
						holder.getImageWithTag().hideTag();
					}
				}
			}
		}
		// getCount includes header and footer rows, so with 21 rows a last visible position of 20
		// means the footer is showing and the next page is requested.
		if (scrollState != OnScrollListener.SCROLL_STATE_FLING && !loading) {
			if (view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadMoreData();
			}
		}
	}

	private void autoLoadMore() {
		if (!loading) {
			loadMoreData();
		}
	}

	@Override
	public void loadData() {

		// Guards against a second first-page request while any load is running.
		if (!loading) {
			loading = true;
			RequestResponse requestResponse = new RequestResponse() {

				@Override
				public void onSuccess(String reuslt) {
					try {
						// A refresh replaces the whole list; the raw response is cached under the
						// key CacheTask reads on the next start.
						mNotes.clear();
						CacheFileManager.getInstance().cacheDataToFile(
								"home_page_timeline",
								reuslt);
						JSONObject jObject = new JSONObject(reuslt);
						JSONArray jArray = jObject.optJSONArray("response");
						int length = jArray.length();
						Note note;
						for (int i = 0; i < length; i++) {
							note = new Note(jArray.optJSONObject(i));
							// Notes equal to one already in the list are skipped, so repeated
							// entries in a response appear once.
							if (mNotes.contains(note)) {
								continue;
							}
							mNotes.add(note);
						}
						// A fresh first page resets the footer to its normal state.
						mLoadMoreState = 0;
						handler.sendMessage(handler.obtainMessage(1));
					} catch (JSONException e) {
						e.printStackTrace();
						// The flag and the pull view are changed on the main thread through the
						// handler.
						handler.post(new Runnable() {
							@Override
							public void run() {
								loading = false;
								mListViewContainer.onRefreshComplete();
							}
						});
					}
				}

				@Override
				public void onSocketTimeout() {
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
			// An empty cursor asks for the first page; each page holds up to 20 notes.
			RequestImplements.getInstance().homePageTimeline(
					StaticCache.mUserId, "", 20,
					new Request(getActivity(), requestResponse));
		}
	}

	private void loadMoreData() {
		// With no notes there is no cursor, so nothing is requested and loading keeps its value.
		if (mNotes != null && mNotes.size() > 0) {
			String maxId =mNotes.get(mNotes.size() - 1).getId();
			loading = true;
			// loading is true here, so the footer shows its progress bar.
			showLoadmoreState();

			RequestResponse requestResponse = new RequestResponse() {

				@Override
				public void onSuccess(String reuslt) {
					try {
						LogUtil.w(TAG, "home page = " + reuslt);
						JSONObject jObject = new JSONObject(reuslt);
						JSONArray jArray = jObject.optJSONArray("response");
						Note note;
						int count = jArray.length();
						for (int i = 0; i < count; i++) {
							note = new Note(jArray.optJSONObject(i));
							if (mNotes.contains(note)) {
								continue;
							}
							mNotes.add(note);
						}
						// The raw array count decides the state, so a page holding only duplicates
						// still counts as more data; only an empty page sets state 1.
						if (count == 0) {
							mLoadMoreState = 1;
						} else {
							mLoadMoreState = 0;
						}

						// Message 2 clears loading on the main thread and then redraws the footer
						// for the new state.
						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
						mLoadMoreState = 2;
						handler.sendEmptyMessage(2);
					}
				}

				@Override
				public void onSocketTimeout() {
					// loading is cleared before message 2 is sent, and the footer then shows the
					// failure text from state 2.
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
			RequestImplements.getInstance().homePageTimeline(
					StaticCache.mUserId, maxId, 20,
					new Request(getActivity(), requestResponse));
		}
	}

	@Override
	public void refresh() {
		// Does nothing until onCreateView has built the list; startRefresh then runs the same path
		// as a user pull.
		if (mListViewContainer != null) {
			mListViewContainer.startRefresh();
		}
	}

	/**
	 * Footer starts visible with both the progress bar and the label hidden, so it takes no
	 * visible space until the first load-more.
	 */
	private void initFooterView() {
		if (mFootView.getVisibility() != View.VISIBLE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		View progressBar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView
				.findViewById(R.id.discover_popular_bottom_label);
		progressBar.setVisibility(View.GONE);
		faiedLabel.setVisibility(View.GONE);
		faiedLabel.setText(R.string.load_more);
	}

	private void showLoadmoreState() {
		View progressBar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView
				.findViewById(R.id.discover_popular_bottom_label);
		// Progress bar while loading, label otherwise; state 2 shows the failure text, while
		// states 0 and 1 leave the label empty.
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		faiedLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
		if (faiedLabel.getVisibility() == View.VISIBLE) {
			switch (mLoadMoreState) {
			case 2:
				faiedLabel.setText(R.string.load_more_failed);
				break;
			case 1:
			case 0:
				faiedLabel.setText("");
				break;
			}
		}
	}

	/**
	 * NoteClickListener
	 */
	@Override
	public void onImageClick(String photoId) {

	}

	@Override
	public void onAvatarClick(String uid) {
		// Opens the author's profile by user id.
		Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", uid);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLikeClick(int position, String noteId, String actionType) {
		// Sends the like with no response handler, so the list is not updated from the result
		// here.
		RequestImplements.getInstance().toLikeNote(noteId, actionType,
				new Request(getActivity(), null));
	}

	@Override
	public void onLikerMoreBtnClick(Note note) {
		Intent intent = new Intent(getActivity(), UserListActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", UserListActivity.LIKER);
		bundle.putString("note_id", note.getNoteId());
		bundle.putString("user_id", note.getAuthor().getUserId());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onCommentClick(String noteId, String photoUrl) {
		// The shared detail helper is cleared, then given the selected id and the whole current
		// list; the entry type (2 here, 3 for all comments) is the only difference between the two
		// handlers.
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
	public void onMoreClick(View anchor,Note note) {
		((BrandActivity) getActivity()).showMoreDialog(note,anchor);
	}

	@Override
	public void onNameClick(String name) {
		// Text starting with "http" opens a web view; anything else opens a profile by name with
		// one leading "@" removed, so "@abc" becomes "abc".
		if (name.startsWith("http")) {
			Intent webIntent = new Intent(getActivity(), WebviewActivity.class);
			webIntent.putExtra("url", name);
			getActivity().startActivity(webIntent);
		} else {
			String adjustedName = name;
			if (name.startsWith("@")) {
				adjustedName = name.substring(1);
			}
			Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", adjustedName);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onLogoTagClick(DragModel tag) {
		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Tag type 23 opens the tag screen with TAG_TIMELINE; every other type uses
		// TAG_TIMELINE_HIDE.
		if (tag.getTag_type() == 23) {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		} else {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", tag);
		getActivity().startActivity(intent);
	}

	@Override
	public void onStickerClick(Sticker sticker) {
		Intent intent = new Intent(getActivity(), StickerNotesActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("sticker", sticker);
		intent.putExtras(b);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLocationClick(PlusTag tag) {
		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Location tags always open the tag screen with TAG_TIMELINE_HIDE.
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag", tag);
		getActivity().startActivity(intent);
	}

	/**
	 * Reads the cached first-page response off the main thread into its own list, then merges it
	 * in onPostExecute on the main thread.
	 */
	private class CacheTask extends AsyncTask<Void, Void, Void> {

		private List<Note> notes;

		public CacheTask() {
			notes = new ArrayList<Note>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// If reading the cache fails, s stays empty, the JSONObject constructor throws, the
			// exception is caught and the task yields no notes.
			String s = "";
			try {
				s = CacheFileManager.getInstance().loadCacheDataFromFile(
						"home_page_timeline");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				JSONObject jObject = new JSONObject(s);
				JSONArray jArray = jObject.optJSONArray("response");
				int length = jArray.length();
				Note note;
				for (int i = 0; i < length; i++) {
					note = new Note(jArray.optJSONObject(i));
					notes.add(note);
				}
			} catch (JSONException e) {

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Notes go into mNotes as well when it is still empty, so loadMoreData has a cursor
			// before the first refresh.
			if (mNotes.isEmpty()) {
				mNotes.addAll(notes);
			}
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
			
			// When needAutoRefresh is set, a refresh starts one second after the cached notes are
			// shown, and the flag is cleared so this happens once.
			if (needAutoRefresh) { 
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListViewContainer.startRefresh();
						needAutoRefresh = false;
						// Removes this runnable from the handler queue after it has run.
						handler.removeCallbacks(this);
					}
				}, 1000);
			}
		}
	}

	/** 设置Banner 列表 */
	@Override
	public void setBannerArrayData(ChannelInfo.BannerInfo[] info) {
		// Only stores the array; it reaches the banner manager when onActivityCreated creates it
		// or through updateBannerInfo.
		cBannerInfoArray = info;
	}

	@Override
	public int getCustomFragmentId() {
		return mCustomFragmentID;
	}

	@Override
	public void updateBannerInfo(ChannelInfo.BannerInfo[] info) {
		setBannerArrayData(info);
		// A null or empty array hides the banner header; otherwise the header is shown and given
		// the new banners.
		if (info == null || info.length == 0) {
			mChannelBannerManager.showBannerHeader(false);
		} else {
			mChannelBannerManager.showBannerHeader(true);
			mChannelBannerManager.setChannelBannerArray(info);
		}
	}
}
