/*
 * Shows a pull-to-refresh list of stickers loaded by remote requests, and loads further pages when
 * the user scrolls to the end. getStickers runs once the activity is created and again on each
 * pull, and it replaces the contents of the shared mStickers list. loadMoreStickers appends the
 * next page, keyed by the last sticker's tag id. Both response callbacks build Sticker objects
 * from the "response" JSON array and post a STICKER message. The handler then pushes mStickers
 * into the adapter, ends the refresh animation, hides the footer and clears the loading flag that
 * gates paging.
 */
package com.vellefen.brand.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellefen.brand.R;
import com.vellefen.brand.adapter.StickerListAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerActivitiesFragment extends BaseFragment
{
    /**
     * Message code that both loaders post and that the handler switches on.
     */
    private static final int STICKER = 1;
    private View mFootView;
    private ListView mListView;
    /**
     * Created in onViewCreated and filled by the response callbacks; the adapter is handed this
     * same list instance each time.
     */
    private List<Sticker> mStickers;

    private StickerListAdapter mStickerListAdapter;

    /**
     * Taken from the activity in onAttach and used only to inflate the footer, apart from the
     * inflater that onCreateView receives.
     */
    private LayoutInflater inflater;
    private PullToRefreshListView mStickerListView;

    /**
     * Starts true so that scrolling cannot start paging before the first load reaches the handler,
     * which sets it to false.
     */
    private boolean loading = true;

    /**
     * The position goes into the arguments bundle under the key "position".
     */
    public static StickerActivitiesFragment newInstance(int position)
    {
        StickerActivitiesFragment fragment = new StickerActivitiesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Page size passed as the count argument of every getStickers request.
     */
    private int sticker_count = 100;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.sticker_activities_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mStickerListView = (PullToRefreshListView) view.findViewById(R.id.sticker_list_activity_listview);
        mStickerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Cleared before the reload so that a pull is never blocked by the paging flag.
                loading = false;
                loadData();
            }
        });
        mListView = mStickerListView.getRefreshableView();
        mListView.setOnScrollListener(onScrollListener);

        mStickers = new ArrayList<>();

        mStickerListAdapter = new StickerListAdapter(getActivity());
        // Inflated with no parent. It is made visible when paging starts and hidden again by the
        // handler.
        mFootView = inflater.inflate(R.layout.listview_foot_view, null);
        mListView.addFooterView(mFootView);
        mStickerListView.setAdapter(mStickerListAdapter);
        mStickerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The first load runs here, after onViewCreated has created mStickers and the adapter that
        // the callbacks use.
        getStickers();
    }

    /**
     * Created with no explicit looper, so it binds to the thread that builds the fragment;
     * callbacks post STICKER to it rather than touching the views themselves.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case STICKER:
                    mStickerListAdapter.setData(mStickers);
                    mStickerListAdapter.notifyDataSetChanged();

                    loading = false;
                    mStickerListView.onRefreshComplete();

                    if(mFootView.getVisibility()!= View.INVISIBLE)
                    {
                        mFootView.setVisibility(View.INVISIBLE);
                    }


                    break;
            }
        }
    };

    private void getStickers()
    {
        RequestResponse response = new RequestResponse()
        {
            @Override
            public void onSuccess(String result)
            {
                System.out.println("janedoe" + result);
                try
                {
                    // Cleared first so a reload replaces the list. If parsing then fails, the list
                    // stays empty.
                    mStickers.clear();
                    // The raw body is cached under "discover_sticker" before parsing, so the cache
                    // is written even when the JSON later fails to parse.
                    CacheFileManager.getInstance().cacheDataToFile("discover_sticker", result);
                    JSONObject json = new JSONObject(result);
                    // The body must carry a "response" array. getJSONArray throws when it is
                    // absent.
                    JSONArray jsonArray = json.getJSONArray("response");
                    int length = jsonArray.length();

                    for (int i = 0; i < length; i++)
                    {
                        // optJSONObject yields null for an element that is not an object, and that
                        // null is passed as is to the Sticker constructor.
                        Sticker sticker = new Sticker(jsonArray.optJSONObject(i));
                        mStickers.add(sticker);
                    }
                    handler.sendMessage(handler.obtainMessage(STICKER));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // The failure path still posts STICKER, so the refresh spinner stops and the
                    // loading flag clears; the list then shows whatever parsed before the error.
                    handler.sendMessage(handler.obtainMessage(STICKER));
                }
            }

            @Override
            public void onSocketTimeout()
            {
                // Each timeout sends another identical request with a fresh 90-day window and this
                // same callback; no retry counter is kept.
                long time = System.currentTimeMillis() / 1000 - (60 * 60 *24*90);

                RequestImplements.getInstance().getStickers(String.valueOf(time), "", "", sticker_count, new Request(getActivity(), this));
            }

            @Override
            public void onError()
            {
            }
        };

        // seconds timestamp 90 days back
        long time = System.currentTimeMillis() / 1000 - (60 * 60 *24*90);

        // Worked example: 60*60*24*90 is 7,776,000 seconds, so a current time of 10,000,000
        // seconds gives the string "2224000".
        RequestImplements.getInstance().getStickers(String.valueOf(time), "", "", sticker_count, new Request(getActivity(), response));

    }

    /**
     * Pages only when scrolling comes to rest with the last row in view, where getCount includes
     * footer rows, and no load is pending.
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !loading)
            {

                loadMoreStickers();

                if(mFootView.getVisibility() != View.VISIBLE)
                {
                    mFootView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {

        }
    };

    private void loadMoreStickers()
    {
        // Does nothing before the first page has arrived, on an empty result, or while another
        // load is still pending.
        if (mStickers == null || mStickers.size() <= 0 || loading)
        {
            return;
        }

        // The last loaded sticker's tag id is the paging key sent as the third request argument.
        // It is final so that both callbacks can use it.
        final String maxId = mStickers.get(mStickers.size() - 1).getTagId();

        RequestResponse response = new RequestResponse()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonArray = json.getJSONArray("response");
                    int length = jsonArray.length();
                    List<Sticker> stickers = new ArrayList<>();
                    for (int i = 0; i < length; i++)
                    {
                        Sticker sticker = new Sticker(jsonArray.optJSONObject(i));
                        stickers.add(sticker);
                    }

                    // Items are collected in a local list first, so a parse failure leaves
                    // mStickers unchanged instead of half-appended.
                    mStickers.addAll(stickers);


                    handler.sendMessage(handler.obtainMessage(STICKER));

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(STICKER));
                }
            }

            @Override
            public void onSocketTimeout()
            {
                // Retries with the current time and the same maxId, again through this same
                // callback.
                long time = System.currentTimeMillis() / 1000;

                RequestImplements.getInstance().getStickers(String.valueOf(time), "", maxId, sticker_count, new Request(getActivity(), this));
            }

            @Override
            public void onError()
            {
            }
        };

        // Unlike the first load, paging sends the current time rather than a time 90 days back.
        long time = System.currentTimeMillis() / 1000;

        RequestImplements.getInstance().getStickers(String.valueOf(time), "", maxId, sticker_count, new Request(getActivity(), response));

        // Set after the request is sent. Only a reply that reaches the handler clears it.
        loading = true;
    }

    /**
     * Called by the pull listener; it reloads from the start rather than appending.
     */
    @Override
    public void loadData()
    {
        getStickers();
    }

    @Override
    public void refresh()
    {

    }
}
