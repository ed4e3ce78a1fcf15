/*
 * Shows a paged list of hot notes with pull-to-refresh, a load-more footer and a channel banner
 * header. On start, CacheTask fills the list from the reply cached under "home_hot_timeline", and
 * it can start a refresh one second later. A refresh asks for 20 notes with an empty cursor,
 * caches the raw reply and replaces mNotes. A load-more passes the last note's id as the cursor
 * and appends the notes it gets back. The shared loading flag stops a second request from starting
 * while one runs, and replies end up on the handler, which clears the flag, ends the pull
 * indicator and rebinds the adapter.
 */
package com.vellefen.brand.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.vellefen.brand.StaticCache;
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

@SuppressLint("HandlerLeak")
public class HotTimelineFragment extends BaseFragment implements NoteClickListener, AbsListView.OnScrollListener {
	private ListView mListView;
	private TimelineAdapter mAdapter;
	/**
	 * Pull-to-refresh wrapper; mListView is the list inside it.
	 */
	private PullToRefreshListView mListViewContainer;
	/**
	 * Notes behind the adapter. A refresh replaces them, load-more appends to them, the cache
	 * fills them only when they are empty, and comment clicks hand the whole list to
	 * NoteDetailUtil.
	 */
	private List<Note> mNotes;
	/**
	 * Starts true so neither scrolling nor the adapter's load-more signal can fetch a page before
	 * the first refresh. The first onRefresh clears it just before calling loadData.
	 */
	private boolean loading = true;
	/**
	 * Set on the first pull, so the initial loading flag is cleared only once.
	 */
	private boolean mRefreshStarted = false;
	/**
	 * Outcome of the last page request, read by showLoadmoreState. It is 0 after a page with notes
	 * and after a refresh, 1 after an empty page, and 2 after a parse or network failure.
	 */
	private int mLoadMoreState = 0;
	private View mFootView; //加载更多视图

	/**
	 * Channel id from the arguments; it stays 0 when none were passed.
	 */
	private int mCustomFragmentID;
	private ChannelInfo.BannerInfo[] cBannerInfoArray;
	private ChannelBannerManager mChannelBannerManager;

	/**
	 * Packs the channel and its position into the arguments; onActivityCreated reads
	 * "channel_info" back.
	 */
	public static HotTimelineFragment newInstance(ChannelInfo info, int position) {
		HotTimelineFragment fragment = new HotTimelineFragment();
		Bundle args = new Bundle();
		args.putParcelable("channel_info", info);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made once per fragment rather than per view, so the notes and the adapter survive a
		// rebuilt view.
		mAdapter = new TimelineAdapter(getActivity());
		mNotes = new ArrayList<Note>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hot_timeline_fragment_layout, null);
		mListViewContainer = (PullToRefreshListView) view.findViewById(R.id.hot_timeline_fragment_listview);
		mListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// loadData returns at once while loading is set, so the first pull clears the
				// initial flag. A pull during a load-more is ended by that load-more's message.
				if (!mRefreshStarted) {
					mRefreshStarted = true;
					loading = false;
				}
				loadData();
			}
		});

		mListView = mListViewContainer.getRefreshableView();
		// A transparent divider and selector, with a divider height of 0, hide both.
		mListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setDividerHeight(0);
		mListView.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		mListView.setOnScrollListener(this);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		//初始化“加载更多”
		mFootView = inflater.inflate(R.layout.listview_foot_view, null);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(mFootView);
		initFooterView();

		// The adapter gets the list and this fragment for clicks, and its property-change events
		// drive autoLoadMore.
		mAdapter.setListView(mListView);
		mAdapter.setHotMode(true);
		mAdapter.setNoteClickListener(this);
		mAdapter.setPropertyChangeListener(mPropertyChangeListener);
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			ChannelInfo info = b.getParcelable("channel_info");
			if (info != null) {
				mCustomFragmentID = info.channelId;
				cBannerInfoArray = info.bannerInfoArray;
				MobclickAgent.onEvent(getActivity(), "EShowChannel", info.channelName);
			}
		}
		// Built here, after onCreateView, because it needs mListView. The array is null unless a
		// channel came with the arguments or setBannerArrayData ran first.
		mChannelBannerManager = new ChannelBannerManager(getActivity(), mListView, cBannerInfoArray);
		// The cache loads after the view exists, since onPostExecute touches the adapter and may
		// start a pull.
		new CacheTask().execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// From here on, updateBannerInfo has no manager until onActivityCreated runs again.
		mChannelBannerManager = null;
	}

	@Override
	public void loadData() {
		// Returns while any request runs, and also before the first pull clears the initial flag.
		if (loading)
			return;
		loading = true;
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					// Old notes are dropped before parsing, so a reply that fails midway leaves
					// only the notes parsed so far.
					mNotes.clear();
					// The raw reply is cached before it is parsed; CacheTask reads it back on the
					// next start.
					CacheFileManager.getInstance().cacheDataToFile("home_hot_timeline", result);
					JSONObject object = new JSONObject(result);
					JSONArray array = object.optJSONArray("response");
					int length = array.length();
					for (int i = 0; i < length; ++i) {
						JSONObject noteObject = array.optJSONObject(i);
						Note note = new Note(noteObject.optJSONObject("note"));
						// The item's "id" becomes the note's max id, which is the cursor
						// loadMoreData sends for the next page.
						note.setMaxId(noteObject.optString("id"));
						mNotes.add(note);
					}
					// A successful refresh resets the footer state to 0.
					mLoadMoreState = 0;
					// Message 1 ends the pull and rebinds the adapter but leaves the footer as it
					// is.
					handler.sendMessage(handler.obtainMessage(1));
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(1));
				}
			}
			
			@Override
			public void onSocketTimeout() {
				// A failure only clears loading and ends the pull; mNotes keeps the notes it had.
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
		// The empty cursor asks for the first page of 20.
		RequestImplements.getInstance().getHotNotes(StaticCache.mUserId, "", 20, new Request(getActivity(), response));
	}

	/**
	 * Every reply lands here. Each message clears loading, ends the pull indicator and rebinds the
	 * adapter to mNotes. Message 1 comes from a refresh, and message 2 comes from a load-more and
	 * also updates the footer.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loading = false;
			if (msg.what == 1 || msg.what == 2) {
				mListViewContainer.onRefreshComplete();
			}
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
			if (msg.what == 2) {
				showLoadmoreState();
			}
		};
	};

	/**
	 * Called on the adapter's property-change events; it skips them while a request runs.
	 */
	private void autoLoadMore() {
		if (loading)
			return;
		loadMoreData();
	}
	
	/**
	 * Callers must check loading first, because this method does not. With no notes nothing is
	 * sent, since there is no cursor.
	 */
	private void loadMoreData() {
		if (mNotes != null && mNotes.size() > 0) {
			Note lastObject = mNotes.get(mNotes.size() - 1);
			String maxId = lastObject.getMaxId();
			if (TextUtils.isEmpty(maxId)) {
				// An empty cursor is only logged; the request still goes out with it.
				Log.d("timeline_debug", "object maxid : ' " + maxId + " '");
			}
			// Setting loading before showLoadmoreState makes the footer show the progress bar and
			// hide the label.
			loading = true;
			showLoadmoreState();
			RequestResponse response = new RequestResponse() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						JSONArray array = object.optJSONArray("response");
						int length = array.length();
						for (int i = 0; i < length; ++i) {
							JSONObject noteObject = array.optJSONObject(i);
							Note note = new Note(noteObject.optJSONObject("note"));
							note.setMaxId(noteObject.optString("id"));
							mNotes.add(note);
						}
						// An empty page sets state 1, which leaves the label blank.
						if (length == 0) {
							mLoadMoreState = 1;
						} else {
							mLoadMoreState = 0;
						}
						handler.sendEmptyMessage(2);
					} catch (JSONException e) {
						e.printStackTrace();
						// State 2 puts the failed text in the footer.
						mLoadMoreState = 2;
						handler.sendEmptyMessage(2);
					}
				}
				
				@Override
				public void onSocketTimeout() {
					// A network failure sets state 2; message 2 rebinds the adapter and shows the
					// failed text, and the post ends the pull as well.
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
			// This is the same call as a refresh, with the last note's id as the cursor in place
			// of the empty string.
			RequestImplements.getInstance().getHotNotes(StaticCache.mUserId, maxId, 20, new Request(getActivity(), response));
		}
	}

	//加载更多
	private void initFooterView() {
		// Resets the footer: it becomes visible, with the bar and the label hidden and the label
		// set to the load-more text.
		if (mFootView.getVisibility() != View.VISIBLE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		final TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
		loadingbar.setVisibility(View.GONE);
		faiedLabel.setVisibility(View.GONE);
		faiedLabel.setText(R.string.load_more);
	}

	/**
	 * While loading, shows only the progress bar. Otherwise it shows the label, which is blank for
	 * states 0 and 1 and holds the failed text for state 2.
	 */
	private void showLoadmoreState() {
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		final TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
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
		// The wrapper is null before onCreateView, and then the call does nothing.
		if (mListViewContainer != null)
			mListViewContainer.startRefresh();
	}

	@Override
	public void removeNote(Note note) {
		super.removeNote(note);
		// Removes the note from the list this fragment keeps too, then rebinds so the rows match
		// it.
		if (mNotes != null) {
			mNotes.remove(note);
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onImageClick(String murl) {

	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
		Bundle b = new Bundle();
		b.putString("user_id", userId);
		intent.putExtras(b);
		getActivity().startActivity(intent);
	}

	@Override
	public void onLikeClick(int mode, String noteId, String action) {
		// Sends the like action; every reply is ignored and nothing here changes the row.
		RequestImplements.getInstance().toLikeNote(noteId, action, new Request(getActivity(), new RequestResponse() {

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onSocketTimeout() {

			}

			@Override
			public void onError() {

			}
		}));
	}

	@Override
	public void onLikerMoreBtnClick(Note temp) {
		Intent i = new Intent(getActivity(), UserListActivity.class);
		Bundle b = new Bundle();
		b.putInt("type", UserListActivity.LIKER);
		b.putString("note_id", temp.getNoteId());
		b.putString("user_id", temp.getAuthor().getUserId());
		i.putExtras(b);
		getActivity().startActivity(i);
	}

	@Override
	public void onCommentClick(String noteId, String userId) {
		// The shared NoteDetailUtil state is reset before it gets this list, so the detail screen
		// sees only these notes. The entry type is 2 here and 3 for all comments.
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 2);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		getActivity().startActivity(intent);
	}

	@Override
	public void onAllCommentClick(String noteId, String userId) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 3);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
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
	public void onMoreClick(View view, Note note) {
		((BrandActivity) getActivity()).showMoreDialog(note, view);
	}

	@Override
	public void onNameClick(String name) {
		// Text starting with "http" opens in the webview. Otherwise a leading "@" is stripped, so
		// "@abc" opens the profile named "abc".
		if (name.startsWith("http")) {
			Intent i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("url", name);
			getActivity().startActivity(i);
		} else {
			if (name.startsWith("@"))
				name = name.substring(1);
			Intent i = new Intent(getActivity(), ProfileBrandActivity.class);
			Bundle b = new Bundle();
			b.putString("user_name", name);
			i.putExtras(b);
			getActivity().startActivity(i);
		}
	}

	@Override
	public void onLogoTagClick(DragModel dragModel) {
		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Tag type 23 opens TAG_TIMELINE; every other type opens TAG_TIMELINE_HIDE.
		if (dragModel.getTag_type() == 23) {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		} else {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", dragModel);
		getActivity().startActivity(intent);
	}

	private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			autoLoadMore();
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Counts the visible children: with positions 3 to 7 on screen it is 5, so the loop covers
		// indexes 0 to 4.
		int lastItemIndex = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
		for (int i = 0; i < lastItemIndex; ++i) {
			View v = mListView.getChildAt(i);
			if (v == null)
				continue;
			// Only RelativeLayout rows with a ViewHolder tag are touched. Their image tags show
			// when the list is idle and hide while it moves.
			if (v instanceof RelativeLayout) {
				TimelineAdapter.ViewHolder vh = (TimelineAdapter.ViewHolder) v.getTag();
				if (vh != null) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						vh.getImageWithTag().showTag();
					} else {
						vh.getImageWithTag().hideTag();
					}
				}
			}
		}
		// Loads the next page when the list is not flinging, no request runs and the last position
		// is on screen. getCount includes the footer, so with 20 notes, the footer and no header
		// it is 21, and a last visible position of 20 triggers the load.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && !loading && view.getLastVisiblePosition() >= view.getCount() -1) {
			loadMoreData();
		}
	}

	/**
	 * Parses the cached reply off the main thread into its own list, then hands that list to the
	 * adapter in onPostExecute.
	 */
	private class CacheTask extends AsyncTask<Void, Void, Void> {
		private List<Note> notes;
		public CacheTask() {
			notes = new ArrayList<Note>();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Any failure here, such as no cache or bad JSON, is swallowed, and notes keeps
			// whatever was parsed before it.
			try {
				String result = CacheFileManager.getInstance().loadCacheDataFromFile("home_hot_timeline");
				JSONObject object = new JSONObject(result);
				JSONArray array = object.optJSONArray("response");
				int length = array.length();
				for (int i = 0; i < length; ++i) {
					JSONObject noteObject = array.optJSONObject(i);
					Note note = new Note(noteObject.optJSONObject("note"));
					note.setMaxId(noteObject.optString("id"));
					notes.add(note);
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Notes go into mNotes as well when it is still empty, so paging and removal work
			// on the cached list before any refresh.
			if (mNotes.isEmpty()) {
				mNotes.addAll(notes);
			}
			mAdapter.setData(mNotes);
			mAdapter.notifyDataSetChanged();
			// When needAutoRefresh is set, a pull starts one second later, and the flag is cleared
			// so that later cache loads do not repeat it.
			if (needAutoRefresh) {
				//延迟1秒后自动刷新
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
	public void onLocationClick(PlusTag dragModel) {
		Intent intent = new Intent(getActivity(), TagBrandActivity.class);
		// Location tags always open in hidden mode.
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag", dragModel);
		getActivity().startActivity(intent);
	}

	@Override
	public void setBannerArrayData(ChannelInfo.BannerInfo[] bannerArray) {
		// Only stores the array; onActivityCreated hands it to the banner manager if it is set
		// before then.
		cBannerInfoArray = bannerArray;
	}

	@Override
	public int getCustomFragmentId() {
		return mCustomFragmentID;
	}

	@Override
	public void updateBannerInfo(ChannelInfo.BannerInfo[] bannerArray) {
		setBannerArrayData(bannerArray);
		// A null or empty array hides the header; otherwise the header shows the new banners. This
		// needs the manager built in onActivityCreated.
		if (bannerArray == null || bannerArray.length == 0) {
			mChannelBannerManager.showBannerHeader(false);
		} else {
			mChannelBannerManager.showBannerHeader(true);
			mChannelBannerManager.setChannelBannerArray(bannerArray);
		}
	}
}
