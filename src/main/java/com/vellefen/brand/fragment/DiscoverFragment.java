/*
 * Shows the discover channel: a sticker header above a paged list of brand tags, with
 * pull-to-refresh and a footer that reports paging state. On start a background task fills both
 * from cached JSON files. Then, if needAutoRefresh is set, it starts a pull one second later. Each
 * pull calls loadData, and reaching the list bottom or an adapter event requests the next page.
 * Network callbacks write mStickers, mTags and mLoadMoreState and hand off to the Handler, which
 * updates the views. The loading flag keeps to one page request at a time and is cleared only on
 * the Handler's thread.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.StickerStore;
import com.vellefen.brand.activity.NoteDetailActivity;
import com.vellefen.brand.activity.StickerListActivity;
import com.vellefen.brand.activity.StickerNotesActivity;
import com.vellefen.brand.activity.TagBrandActivity;
import com.vellefen.brand.adapter.DiscoverAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.FileUtil;
import com.vellefen.brand.util.LogUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.view.DiscoverBrandView;
import com.vellefen.brand.view.DiscoverHeadView;
import com.vellefen.brand.view.DiscoverHeadView1;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 发现页面
 */
@SuppressLint("HandlerLeak") 
public class DiscoverFragment extends BaseFragment implements
        DiscoverHeadView.ClickListener,AbsListView.OnScrollListener,DiscoverBrandView.DiscoverBrandClickListener, DiscoverHeadView1.OnClickListener{

    private PullToRefreshListView mListViewContainer;
    private View mFootView;
    private DiscoverAdapter mAdapter;
    private ListView mListView;
    private DiscoverHeadView mHeadView;
    private static final String TAG = "Discover";
    private int mCustomFragmentID; //自定义频道id

    /**
     * Refilled on each sticker response and handed to the header by the STICKER message.
     */
    private List<Sticker> mStickers;
    /**
     * Brand tags gathered across pages. Its size is the skip for the next page request, and a pull
     * made while nothing is loading empties it first.
     */
    private List<DragModel> mTags;

    /**
     * Starts true so scroll and adapter triggers cannot page before the first pull-to-refresh;
     * only the first onRefresh, the BRAND message and the error runnables set it back to false.
     */
    private boolean loading = true;
    /**
     * Set by the first pull so that later pulls never clear loading while a request is still
     * running.
     */
    private boolean mRefreshStarted = false;

    /**
     * Footer state: 0 after a non-empty page, 1 after an empty page, 2 after a failed or
     * unparsable response. Read by showLoadmoreState.
     */
    private int mLoadMoreState = 0;

    /**
     * Puts the channel and position into the fragment arguments, which the platform keeps across
     * re-creation; onActivityCreated reads the channel back.
     */
    public static DiscoverFragment newInstance(ChannelInfo channelInfo, int pos){
        DiscoverFragment f = new DiscoverFragment();
        Bundle b = new Bundle();
        b.putParcelable(CHANNEL_INFO, channelInfo);
        b.putInt(ARG_POSITION, pos);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and both lists are made here so they exist before the view and the cache
        // task use them.
        mAdapter = new DiscoverAdapter(getActivity());
        mStickers = new ArrayList<Sticker>();
        mTags = new ArrayList<DragModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_fragment_layout, container, false);
        mListViewContainer = (PullToRefreshListView) view.findViewById(R.id.discover_fragment_layout_listview_container);
        mListViewContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The first pull clears the initial flag so the guard in loadBrandList lets this
                // request through; mTags is emptied so the request goes out with skip 0. While a
                // page is loading the list is kept, and its BRAND message ends the pull.
                if (!mRefreshStarted) {
                    mRefreshStarted = true;
                    loading = false;
                }
                if (!loading) {
                    mTags.clear();
                }
                loadData();
            }
        });
        mListView = mListViewContainer.getRefreshableView();
        mHeadView = new DiscoverHeadView(getActivity());
        mHeadView.setClickListener(this);
        // The header and footer are added before setAdapter, since older ListView versions accept
        // them only before an adapter is set.
        mListView.addHeaderView(mHeadView);

        // Fully transparent drawables hide the row dividers and the press highlight.
        mListView.setDivider(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mListView.setOnScrollListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mFootView = inflater.inflate(R.layout.listview_foot_view, null);
        mListView.addFooterView(mFootView);
        // The footer starts visible but with both its progress bar and its label hidden.
        initFooterView();
        mAdapter.setBrandClickListener(this);
        // The adapter can fire this listener to ask for the next page, and that request goes
        // through the same loading guard.
        mAdapter.setPropertyChangeListener(mPropertyChangeListener);
        mListView.setAdapter(mAdapter);
        return view;
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        // Without arguments or a channel, mCustomFragmentID stays 0.
        if(b != null){
            ChannelInfo channelInfo = (ChannelInfo) b.getParcelable(CHANNEL_INFO);
            if(channelInfo != null){
                mCustomFragmentID = channelInfo.channelId;
                MobclickAgent.onEvent(getActivity(), "EShowChannel", channelInfo.channelName);
            }
        }
        // Started here because onPostExecute writes to mHeadView and mAdapter, which onCreateView
        // has already built.
        new CacheTask().execute();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void loadData() {
        // The sticker request always goes out; the brand request is skipped while a page is
        // loading.
        getStickers();
        loadBrandList();
    }

    private static final int STICKER = 1;
    private static final int BRAND = 2;

    /**
     * Network callbacks send messages here so that list, header and footer changes happen on the
     * Handler's own looper thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case STICKER:
                    mHeadView.stuffContainer(mStickers);
                    break;
                case BRAND:
                    // The adapter gets the whole mTags list, so the rows always show every page
                    // held so far.
                    mListViewContainer.onRefreshComplete();
                    mAdapter.setData(mTags);
                    mAdapter.notifyDataSetChanged();
                    // loading must be false before showLoadmoreState, or the footer would keep the
                    // progress bar instead of the label.
                    loading = false;
                    showLoadmoreState();
                    break;
            }
        }
    };

    private void getStickers(){
        RequestResponse response = new RequestResponse() {
            @Override
            public void onSuccess(String json) {
                try {
                    mStickers.clear();
                    // The raw response is cached before parsing so the next CacheTask can show it
                    // at startup.
                    CacheFileManager.getInstance().cacheDataToFile("discover_sticker", json);
                    JSONObject result = new JSONObject(json);
                    JSONArray array = result.optJSONArray("response");
                    if (array != null) {
                        FileUtil.saveStringToPath(
                                getActivity(), 
                                StickerStore.getInstance().getConfigFilePath(),
                                array.toString());
                    }
                    // A response without an array yields zero stickers, so the header is emptied.
                    int size = array != null ? array.length() : 0;
                    for(int i = 0; i < size; i++){
                        Sticker item = new Sticker(array.optJSONObject(i));
                        mStickers.add(item);
                    }
                    // Sent only if parsing succeeds; on JSONException the header keeps its
                    // previous stickers.
                    handler.sendMessage(handler.obtainMessage(STICKER));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {}

            @Override
            public void onSocketTimeout() {
                // Sends the same request again with a fresh timestamp and this same listener, so
                // another timeout retries again.
                long currentTime = System.currentTimeMillis() / 1000;
                RequestImplements.getInstance().getStickers(String.valueOf(currentTime),
                        "", "",10, new Request(getActivity(), this));
            }
        };
        // The timestamp is in whole seconds.
        long currentTime = System.currentTimeMillis() / 1000;
        RequestImplements.getInstance().getStickers(String.valueOf(currentTime), "", "", 10,
                new Request(getActivity(), response));
    }

    private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Any property change from the adapter is treated as a request for the next page.
            autoLoadMoreBrands();
        }
    };
    private void autoLoadMoreBrands(){
        if(!loading){
            loadBrandList();
        }
    }

    private void loadBrandList(){
        // loading is set before the request so that scroll, adapter and pull triggers during the
        // request change nothing. Example: after two full pages of 20 new tags, skip is 40.
        if (!loading) {
            loading = true;
            showLoadmoreState();
            int skip = mTags.size();
            RequestResponse listener = new RequestResponse(){
                @Override
                public void onSuccess(String json) {
                    LogUtil.w(TAG, "brand list success = " + json);
                    try {
                        CacheFileManager.getInstance().cacheDataToFile("discover_tag", json);
                        JSONObject result = new JSONObject(json);
                        JSONArray array = result.optJSONArray("response");
                        int size = array.length();
                        for(int i = 0; i < size; i++){
                            DragModel item = new DragModel(array.optJSONObject(i));
                            // Tags already held, by DragModel's equality, are not added again, so
                            // an overlapping page does not repeat rows.
                            if(!mTags.contains(item)) {
                                mTags.add(item);
                            }
                        }
                        // Only an empty page gives state 1. A page of 20 items that were all
                        // duplicates still gives state 0.
                        if(size == 0) {
                            mLoadMoreState = 1;
                        }else {
                            mLoadMoreState = 0;
                        }
                        handler.sendMessage(handler.obtainMessage(BRAND));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure still sends BRAND, which clears loading and shows the
                        // failed label.
                        mLoadMoreState = 2;
                        handler.sendMessage(handler.obtainMessage(BRAND));
                    }
                }

                @Override
                public void onError() {
                    // BRAND shows the failed label. The posted runnable runs after that message on
                    // the same queue and clears loading and ends the pull as well.
                    mLoadMoreState = 2;
                    handler.sendMessage(handler.obtainMessage(BRAND));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            mListViewContainer.onRefreshComplete();
                        }
                    });
                }

                @Override
                public void onSocketTimeout() {
                    // Handled the same as onError: the failed label, then loading cleared on the
                    // Handler's thread.
                    mLoadMoreState = 2;
                    handler.sendMessage(handler.obtainMessage(BRAND));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            mListViewContainer.onRefreshComplete();
                        }
                    });
                }
            };
            LogUtil.w(TAG, "skip = " + skip);
            // Pages are 20 tags for the cached user id, offset by skip.
            RequestImplements.getInstance().brandList(StaticCache.mUserId, 20,
                    skip, new Request(getActivity(), listener));
        }
    }

    /**
     * Parses both cache files on a background thread into its own lists and shows them in
     * onPostExecute. mTags is left untouched, so the first pull still asks with skip 0 even when
     * cached rows are on screen.
     */
    private class CacheTask extends AsyncTask<Void, Void, Void>{

        private List<Sticker> stickers = new ArrayList<Sticker>();
        private List<DragModel> tags = new ArrayList<DragModel>();

        @Override
        protected Void doInBackground(Void... params) {
            getStickerCache();
            getTagCache();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mHeadView.stuffContainer(stickers);
            mAdapter.setData(tags);
            mAdapter.notifyDataSetChanged();
            // The runnable clears the flag, so a later view re-creation of this same instance
            // shows only the cache.
            if(needAutoRefresh){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListViewContainer.startRefresh();
                        needAutoRefresh = false;
                    }
                }, 1000);
            }
        }

        private void getStickerCache(){
            // Any failure, such as a missing file, bad JSON or no array, is caught and leaves the
            // list empty or partly filled.
            try {
                String json = CacheFileManager.getInstance().loadCacheDataFromFile("discover_sticker");
                JSONObject result = new JSONObject(json);
                JSONArray array = result.optJSONArray("response");
                int size = array.length();
                Sticker item;
                for(int i = 0; i < size; i++){
                    item = new Sticker(array.optJSONObject(i));
                    stickers.add(item);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        private void getTagCache(){
            // Same handling as the sticker cache: any failure leaves the tag list empty or
            // partial.
            try {
                String json = CacheFileManager.getInstance().loadCacheDataFromFile("discover_tag");
                JSONObject result = new JSONObject(json);
                JSONArray array = result.optJSONArray("response");
                int size = array.length();
                for(int i = 0; i < size; i++){
                    DragModel item = new DragModel(array.optJSONObject(i));
                    tags.add(item);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void refresh() {
        // Does nothing if called before onCreateView has built the list container.
        if(mListViewContainer != null){
            mListViewContainer.startRefresh();
        }
    }
    /**
     * Left empty; paging is driven by onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    private void initFooterView(){
        if(mFootView.getVisibility() != View.VISIBLE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        loadingbar.setVisibility(View.GONE);
        faiedLabel.setVisibility(View.GONE);
        // The label text is set here, and showLoadmoreState replaces it on its first call after a
        // page ends.
        faiedLabel.setText(R.string.load_more);
    }

    private void showLoadmoreState(){
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        // The progress bar and the label are never visible at the same time: the bar shows while
        // loading, the label otherwise.
        loadingbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        faiedLabel.setVisibility(!loading ? View.VISIBLE : View.GONE);
        if(faiedLabel.getVisibility() == View.VISIBLE) {
            // States 0 and 1 blank the label, and state 2 shows the failed text.
            switch (mLoadMoreState) {
                case 0:
                    faiedLabel.setText("");
                    break;
                case 1:
                    faiedLabel.setText("");
                    break;
                case 2:
                    faiedLabel.setText(R.string.load_more_failed);
                    break;
                default:
                    break;

            }
        }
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer. With 10 tags it is 12, so a page loads when
        // position 11, the footer, is visible and the list is not flinging.
        if ((scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) &&
                !loading &&
                (view.getLastVisiblePosition() >= view.getCount() -1)) {
            loadBrandList();
        }
    }

    @Override
    public void onImageClick(Note note) {
        MobclickAgent.onEvent(getActivity(), "EDisTapBrandPhoto");
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(getActivity(),NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type", 1);
        List<Note> list = new ArrayList<Note>();
        list.add(note);
        NoteDetailUtil.getIntance().setNotes(note.getNoteId(), list);
        getActivity().startActivity(intent);
    }

    @Override
    public void onBrandClick(DragModel model) {
        Intent intentBrand = new Intent(getActivity(), TagBrandActivity.class);
        // Tags of type 23 open with TAG_TIMELINE; every other type opens with TAG_TIMELINE_HIDE.
        if(model.getTag_type() == 23){
            intentBrand.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
        }else{
            intentBrand.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
        }
        intentBrand.putExtra("Tag", model);
        getActivity().startActivity(intentBrand);
    }

    @Override
    public void onNumberClick() {
        Intent itent = new Intent(getActivity(), StickerListActivity.class);
        getActivity().startActivity(itent);
    }
    @Override
    public void stickerClick(Sticker sticker) {
        Intent intent = new Intent(getActivity(), StickerNotesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sticker", sticker);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void setBannerArrayData(ChannelInfo.BannerInfo[] bannerData) {

    }
    @Override
    public int getCustomFragmentId() {
        return mCustomFragmentID;
    }
    @Override
    public void updateBannerInfo(ChannelInfo.BannerInfo[] bannerData) {

    }
}
