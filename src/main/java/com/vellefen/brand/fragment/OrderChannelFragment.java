/*
 * Shows one channel's note timeline in a pull-to-refresh list, with a banner header and a footer
 * that reports load-more status. Once the activity is created, a background task fills the empty
 * note list from a per-channel cache file. A refresh then replaces the list with the first page
 * from the server and rewrites that cache, while scrolling to the end or a signal from the adapter
 * appends later pages. These paths share the loading and loadingMore flags, the page counter and
 * mLoadMoreState, and network callbacks hand results to a Handler that rebinds the adapter and
 * resets the flags. Adapter click callbacks open profile, comment, tag, sticker or web screens for
 * the tapped item.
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences lint's warning for the anonymous Handler subclass kept in the handler
 * field.
 */
@SuppressLint("HandlerLeak")
public class OrderChannelFragment extends BaseFragment implements AbsListView.OnScrollListener, NoteClickListener {

    /**
     * Set from the channel_info argument; it keys both the cache file name and every request, e.g.
     * channel 7 reads and writes "channel_timeline7".
     */
    private long channelId;

    private PullToRefreshListView mListViewContainer;

    private ListView mListView;

    private TimelineAdapter mAdapter;

    /**
     * Starts true, so loadData, scroll-triggered load-more and autoLoadMore all stay blocked until
     * onRefresh clears it for the first time.
     */
    private boolean loading = true;

    /**
     * True while a load-more request is in flight; pull-to-refresh does not start a refresh then.
     */
    private boolean loadingMore = false;

    /**
     * Footer state: 0 means more can be loaded, 1 means the last page was empty, 2 means the last
     * load-more failed; showLoadmoreState turns it into label text.
     */
    private int mLoadMoreState = 0;

    /**
     * Filled on CacheTask's background thread while the adapter may iterate it; copy-on-write
     * iteration works on a snapshot, so a concurrent add does not throw
     * ConcurrentModificationException.
     */
    private List<Note> mNotes;

    /**
     * Taken from the arguments and passed to the banner manager; setBannerArrayData replaces it
     * later.
     */
    private ChannelInfo.BannerInfo[] cBannerInfoArray;

    private ChannelBannerManager mChannelBannerManager;

    /**
     * Inflated once in onCreate and added as the list footer in onViewCreated; its progress bar
     * and label show the load-more state.
     */
    private View mFootView;

    /**
     * Handed to the adapter, so any property change the adapter fires asks for the next page
     * through autoLoadMore, which does nothing while loading is true.
     */
    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            autoLoadMore();
        }
    };

    /**
     * The position argument, read in onActivityCreated and returned by getCustomFragmentId.
     */
    private int mCustomFragmentID;

    /**
     * Packs the channel info and position into the fragment arguments, which onActivityCreated
     * reads back under the same keys.
     */
    public static OrderChannelFragment newInstance(ChannelInfo channelInfo, int id) {
        OrderChannelFragment f = new OrderChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel_info", channelInfo);
        bundle.putInt("position", id);
        f.setArguments(bundle);
        return f;
    }

    /**
     * After the base handling, drops the note from the shared list and rebinds the adapter so the
     * row disappears at once.
     */
    @Override
    public void removeNote(Note note) {
        super.removeNote(note);
        if (mNotes != null) {
            mNotes.remove(note);
            mAdapter.setData(mNotes);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new TimelineAdapter(getActivity());
        mNotes = new CopyOnWriteArrayList<Note>();
        mFootView = getActivity().getLayoutInflater().inflate(R.layout.listview_foot_view,
                null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListViewContainer = (PullToRefreshListView) view.findViewById(R.id.timeline_fragment_layout_listview_container);
        mListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load-more is in flight no refresh starts; the pull indicator is closed
                // through the handler on a later pass instead.
                if (loadingMore) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListViewContainer.onRefreshComplete();
                        }
                    });
                    return;
                }
                // Cleared here because loadData returns early while loading is true, and loading
                // starts true.
                loading = false;
                loadData();
            }
        });

        mListView = mListViewContainer.getRefreshableView();
        // A transparent, zero-height divider removes row separators, and the transparent selector
        // removes the pressed highlight.
        mListView.setDivider(new ColorDrawable(Color.argb(0x00, 0x00, 0x00, 0x00)));
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable(Color.argb(0x00, 0x00, 0x00, 0x00))); //设置点击变化
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mListView.setOnScrollListener(this);

        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        mListView.addFooterView(mFootView);
        initFooterView();
        mAdapter.setListView((mListView));
        mAdapter.setNoteClickListener(this);
        mAdapter.setPropertyChangeListener(mPropertyChangeListener);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCustomFragmentID = bundle.getInt("position");//频道的基本信息
            ChannelInfo info = bundle.getParcelable("channel_info");
            if (info != null) {
                channelId = info.channelId;
                cBannerInfoArray = info.bannerInfoArray;
                MobclickAgent.onEvent(getActivity(), "EShowChannel", info.channelName);
            }
        }
        mChannelBannerManager = new ChannelBannerManager(getActivity(), mListView, cBannerInfoArray);
        // Runs after channelId is set, because the cache file name depends on it.
        new CacheTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mChannelBannerManager = null;
    }

    /**
     * Reads the cached response on a background thread and publishes it on the UI thread in
     * onPostExecute; a missing or unreadable cache file is only logged, and the list stays as it
     * was.
     */
    private class CacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A recreated view keeps the notes already held; the cache only fills an empty list.
            if (!mNotes.isEmpty()) {
                return null;
            }
            String data;
            try {
                data = CacheFileManager.getInstance().loadCacheDataFromFile("channel_timeline" + channelId);
                parseResultToJsonObject(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter is rebound even when the cache was skipped or absent, so it always shows
            // the current list.
            mAdapter.setData(mNotes);
            mAdapter.notifyDataSetChanged();

            // When needAutoRefresh is set, a refresh starts 1000 ms after cached notes are shown,
            // and the flag is cleared so this happens only once.
            if (needAutoRefresh) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListViewContainer.startRefresh();
                        needAutoRefresh = false;
                        handler.removeCallbacks(this);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getChildAt indexes from the first visible row, so 0 to count-1 covers each visible row;
        // with positions 3 to 7 on screen, count is 5 and children 0 to 4 are visited.
        int count = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
        //控制listview滑动否与滑动时不显示爱图
        for (int i = 0; i < count; i++) {
            View child = mListView.getChildAt(i);
            // Rows that are not RelativeLayout or carry no tag are skipped, so only timeline rows
            // get their image tags shown or hidden.
            if (child != null && child instanceof RelativeLayout) {
                TimelineAdapter.ViewHolder viewHolder = (TimelineAdapter.ViewHolder) child.getTag();
                if (viewHolder != null) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        viewHolder.getImageWithTag().showTag();
                    } else {
                        viewHolder.getImageWithTag().hideTag();
                    }
                }
            }
        }
        // Load-more is tried when the list goes idle or is being touch-scrolled, never mid-fling;
        // getCount includes the footer, so the check passes once the footer row is visible.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (loading) {
                return;
            }
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadMoreData();
            }
        }
    }

    /**
     * Same guard as the scroll path but without the position check, for requests coming from the
     * adapter.
     */
    private void autoLoadMore() {
        if (loading) {
            return;
        }
        loadMoreData();

    }

    /**
     * Requests the first page of 20 notes. The list is cleared only after a successful response,
     * so on a timeout or error the old notes stay on screen and only the flag and pull indicator
     * are reset.
     */
    @Override
    public void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String json) {
                page = 1;
                mNotes.clear();
                CacheFileManager.getInstance().cacheDataToFile("channel_timeline" + channelId, json);
                parseResultToJsonObject(json);
                // Overrides the state that parsing just set, so even an empty first page leaves
                // the footer reading load_more rather than no_more.
                mLoadMoreState = 0;
                // Message 1 also closes the pull indicator, which the load-more message does not.
                handler.sendMessage(handler.obtainMessage(1));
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
        RequestImplements requestImplements = RequestImplements.getInstance();
        Request request = new Request(getActivity(), response);
        requestImplements.requestChannelNotes(StaticCache.mUserId, String.valueOf(channelId), 20, request);
    }

    /**
     * Only appends and never clears; callers decide whether to clear first. An empty notes array
     * sets state 1 and a non-empty one sets state 0. Invalid JSON fails in the JSONObject
     * constructor before any add, so the list and state are left unchanged.
     */
    private void parseResultToJsonObject(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json != null && !json.isNull("response")) {
                JSONObject responseJsonObject = json.optJSONObject("response");

                JSONArray array = responseJsonObject.optJSONArray("notes");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Note note = new Note(array.optJSONObject(i));
                    mNotes.add(note);
                }
                if (len == 0) {
                    mLoadMoreState = 1;
                } else {
                    mLoadMoreState = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int page = 1;

    /**
     * Paging needs a first page, so nothing happens until the cache or a refresh has filled the
     * list.
     */
    private void loadMoreData() {
        if (mNotes == null || mNotes.size() <= 0) {
            return;
        }
        loading = true;
        loadingMore = true;

        // Called after loading is set, so the footer shows the spinner and hides the label while
        // the request runs.
        showLoadmoreState();
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String json) {
                // Appends the page; message 2 then clears both flags, rebinds the list and shows
                // the footer text for the state that parsing set.
                parseResultToJsonObject(json);
                handler.sendMessage(handler.obtainMessage(2));
            }

            @Override
            public void onSocketTimeout() {
                // Undoes the ++page so a retry asks for the same page: from page 1, the request
                // asks for 2, the timeout returns page to 1, and the retry asks for 2 again. State
                // 2 makes the footer read load_more_failed.
                page--;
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
                // Same rollback and failed state as the timeout case.
                page--;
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
        RequestImplements requestImplements = RequestImplements.getInstance();
        Request request = new Request(getActivity(), response);
        // page is incremented before the request, so the first load-more after a refresh asks for
        // page 2, of the same 20 notes a page as a refresh.
        requestImplements.requestChannelNotes(StaticCache.mUserId, String.valueOf(channelId), 20, ++page, request);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment; message 1 comes from a refresh success and message 2 from any load-more
     * completion. Both rebind the adapter and clear loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mListViewContainer.onRefreshComplete();
            }
            mAdapter.setData(mNotes);
            mAdapter.notifyDataSetChanged();
            loading = false;
            // Only load-more completions clear loadingMore and redraw the footer; refresh
            // completions leave the footer as it was.
            if (msg.what == 2) {
                loadingMore = false;
                showLoadmoreState();
            }
        }
    };

    /**
     * Does nothing before the view exists; afterwards it starts the pull-to-refresh on the
     * container.
     */
    @Override
    public void refresh() {
        if (mListViewContainer != null) {
            mListViewContainer.startRefresh();
        }
    }

    /**
     * The footer starts with both spinner and label hidden and the label preset to load_more; the
     * first showLoadmoreState call reveals one of them.
     */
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
     * The spinner shows only while loading and the label only otherwise, with its text picked by
     * mLoadMoreState; a state outside 0 to 2 leaves the text unchanged.
     */
    private void showLoadmoreState() {
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        loadingbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        faiedLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (faiedLabel.getVisibility() == View.VISIBLE) {
            switch (mLoadMoreState) {
                case 0: // 还有数据,加载更多
                    faiedLabel.setText(R.string.load_more);
                    break;
                case 1:// 已经没有数据
                    faiedLabel.setText(R.string.no_more);
                    break;
                case 2:// 加载失败点击再次尝试加载
                    faiedLabel.setText(R.string.load_more_failed);
                    break;
            }
        }
    }

    @Override
    public void onImageClick(String imgUrl) {

    }

    /**
     * Opens the profile screen for the given user id.
     */
    @Override
    public void onAvatarClick(String userId) {
        Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLikeClick(int position, String noteId, String like) {
        RequestImplements requestImpls = RequestImplements.getInstance();
        // The request carries no response callback, so the result is not handled here.
        requestImpls.toLikeNote(noteId, like, new Request(getActivity(), null));
    }

    @Override
    public void onLikerMoreBtnClick(Note note) {

        // Opens the liker list for the note, passing both the note id and its author's id.
        Intent intent = new Intent(getActivity(), UserListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", UserListActivity.LIKER);
        bundle.putString("note_id", note.getNoteId());
        bundle.putString("user_id", note.getAuthor().getUserId());
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onCommentClick(String noteId, String photourl) {
        // The shared NoteDetailUtil state is reset and then loaded with the tapped id and the
        // current note list before the detail activity starts.
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type", 2);// 跳转到评论界面
        NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
        getActivity().startActivity(intent);
    }

    // 查看微了所有评论
    @Override
    public void onAllCommentClick(String noteId, String photourl) {
        // Same as onCommentClick except for the entry type.
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type", 3);// 跳转到评论界面并显示所有评论
        NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
        getActivity().startActivity(intent);
    }

    /**
     * The hosting activity must be a BrandActivity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void onMoreClick(View v, Note note) {
        ((BrandActivity) getActivity()).showMoreDialog(note, v);
    }

    @Override
    public void onNameClick(String url) {
        // A value starting with http opens in the web view; otherwise one leading @ is stripped,
        // so "@studio" opens the profile for user name "studio", and any other value is used
        // whole.
        if (url.startsWith("http")) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        } else {
            String user_name = "";
            if (url.startsWith("@")) {
                user_name = url.substring(1);
            } else {
                user_name = url;
            }
            Intent intent = new Intent(getActivity(), ProfileBrandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_name", user_name);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLogoTagClick(DragModel dragModel) {
        Intent intent = new Intent(getActivity(), TagBrandActivity.class);
        // Tag type 23 opens the brand screen in TAG_TIMELINE mode; every other type uses
        // TAG_TIMELINE_HIDE. The DragModel travels as the "Tag" extra.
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
    public void onLocationClick(PlusTag pTag) {
        // Location tags always open in TAG_TIMELINE_HIDE mode.
        Intent intent = new Intent(getActivity(), TagBrandActivity.class);
        intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
        intent.putExtra("Tag", pTag);
        getActivity().startActivity(intent);
    }

    @Override
    public void setBannerArrayData(ChannelInfo.BannerInfo[] bCin) {
        cBannerInfoArray = bCin;
    }

    @Override
    public int getCustomFragmentId() {
        return mCustomFragmentID;
    }

    @Override
    public void updateBannerInfo(ChannelInfo.BannerInfo[] bCin) {
        setBannerArrayData(bCin);
        if (bCin == null || (bCin.length == 0)) {
            mChannelBannerManager.showBannerHeader(false);
        } else {
            mChannelBannerManager.showBannerHeader(true);
            mChannelBannerManager.setChannelBannerArray(bCin);
        }
    }
}
