/*
 * Shows one user's brand tags as a list whose rows each hold a group of up to four tags, and pages
 * in more as the user scrolls near the end. onCreate reads the user id and title from the intent,
 * builds the views and starts the first request. Each request callback parses PlusTag objects into
 * mPlusList, regroups them with cutList into allPlusList and posts USER_TAG to the handler, which
 * copies the groups into the adapter, clears loading and redraws the footer. loading, page and
 * mLoadMoreState are shared by the scroll listener, the callbacks and the footer, so a new page is
 * asked for only when no request is in flight and the last page did not come back empty.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.view.MytagsWallView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 通过intent传入的title name和user id展示该用户的品牌标签
public class MyTagsBrandActivity extends BaseGestureActivity implements AbsListView.OnScrollListener{

    private ImageView mBackImageView;
    private ListView mListView;
    private MyTagsAdapter mAdapter;
    private TextView mTitleName;

    /**
     * Flat list of every tag received so far; paging can start only once it holds at least one
     * tag.
     */
    private List<PlusTag> mPlusList = new ArrayList<PlusTag>();
    /**
     * Tags grouped four per row; this is what the adapter is given to display.
     */
    private List<List<PlusTag>> allPlusList = new ArrayList<List<PlusTag>>();
    private String mUserId = "";
    private static final int USER_TAG = 2;
    /**
     * Opens TagBrandActivity for a tapped tag; the same listener is handed to every row's wall
     * view.
     */
    private MytagsWallView.OnClickListener mListener;

    private String mTitle;
    private View mFootView;
    /**
     * Starts true so scrolling cannot ask for a second page before the first answer arrives; the
     * handler sets it false after every response.
     */
    private boolean loading = true;
    /**
     * 0 means more pages may exist, 1 means the last page came back empty and paging stops, 2
     * means the last request failed; showLoadmoreState picks the footer text from it.
     */
    private int mLoadMoreState = 0;
    private boolean isCurrentUser;


    /**
     * The callbacks only change fields and post USER_TAG; the adapter and footer are updated here,
     * on the thread this handler was created on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case USER_TAG:
                    // setData copies the groups into the adapter's own list, so later changes to
                    // allPlusList show only after the next message.
                    mAdapter.setData(allPlusList);
                    mAdapter.notifyDataSetChanged();
                    loading = false;
                    showLoadmoreState();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytagsbrand_activity_layout);
        mUserId = getIntent().getStringExtra("user_id");
        mTitle = getIntent().getStringExtra("title_name");

        // When viewing one's own tags, the title passed in the intent is replaced by a fixed one.
        if (this.mUserId.equals(StaticCache.mUserId)) {
            this.isCurrentUser = true;
        }

        initView();

        if (isCurrentUser) {
            mTitleName.setText("我的品牌");
        }
        else
        {
            mTitleName.setText(mTitle);
        }

        // The footer is added before setAdapter, the order older ListView versions require.
        mListView.addFooterView(mFootView);
        initFooterView();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        loadUserBrandTag();
    }

    /**
     * page is the index sent with each request; the first load sends 0 and each load-more adds one
     * before asking.
     */
    private int count = 20;
    private int page = 0;
    private void loadMoreUserBrandTag(){
        // Nothing is requested until the first load has produced at least one tag, or while a
        // request is outstanding.
        if (mPlusList != null && mPlusList.size() > 0) {
            if (!loading) {
                // page is raised before the request and lowered again on any failure, so a retry
                // asks for the same page; e.g. a failure on page 2 drops back to 1 and the next
                // scroll asks for 2 again.
                page ++;
                loading = true;
                showLoadmoreState();
                RequestResponse response = new RequestResponse() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray array = jsonObject.optJSONArray("response");
                            // A missing array goes down the same JSONException path as malformed
                            // JSON, so the load is marked failed.
                            if (array == null) {
                                throw new JSONException("response");
                            }
                            List<PlusTag> plus = new ArrayList<PlusTag>();
                            int length = array.length();
                            for (int i = 0; i < length; i++){
                                JSONObject object = array.optJSONObject(i);
                                PlusTag timeline = new PlusTag(object);
                                plus.add(timeline);
                            }
                            // cutList trims plus in place to a multiple of four when more than
                            // four came back, so mPlusList receives the same trimmed items that
                            // were added as rows.
                            allPlusList.addAll(cutList(plus));
                            mPlusList.addAll(plus);
                            // An empty page sets state 1, which onScrollStateChanged checks to
                            // stop asking.
                            if (length == 0) {
                                mLoadMoreState = 1;
                            } else{
                                mLoadMoreState = 0;
                            }
                        } catch (JSONException e) {
                            page --;
                            mLoadMoreState = 2;
                            e.printStackTrace();
                        }
                        // Sent after success and after a parse failure alike, so the footer always
                        // leaves its loading state.
                        Message msg = handler.obtainMessage(USER_TAG);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSocketTimeout() {
                        page --;
                        loading = false;
                        mLoadMoreState = 2;
                        handler.sendEmptyMessage(USER_TAG);
                    }

                    @Override
                    public void onError() {
                        page --;
                        loading = false;
                        mLoadMoreState = 2;
                        handler.sendEmptyMessage(USER_TAG);
                    }
                };
                RequestImplements.getInstance().getUserBrandTagList(mUserId,"0",String.valueOf(page),count,new Request(this,response));
            }
        }
    }

    /**
     * Shows the footer with both the spinner and the label hidden until the first answer arrives.
     */
    private void initFooterView(){
        if (mFootView.getVisibility() != View.VISIBLE){
            mFootView.setVisibility(View.VISIBLE);
        }

        View loadingbar =  mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        loadingbar.setVisibility(View.GONE);
        faiedLabel.setVisibility(View.GONE);
        faiedLabel.setText(R.string.load_more);
    }

    private void showLoadmoreState(){
        View loadingbar =  mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        // Exactly one of spinner and label is visible, chosen by loading.
        loadingbar.setVisibility(loading ? View.VISIBLE : View.GONE);
        faiedLabel.setVisibility(!loading ? View.VISIBLE : View.GONE);
        if (faiedLabel.getVisibility() == View.VISIBLE){
            // States 0 and 1 both leave the label empty; only state 2 shows the failure text.
            switch (mLoadMoreState){
                case 0:
                    faiedLabel.setText("");
                    break;
                case 1:
                    faiedLabel.setText("");
                    break;
                case 2:
                    faiedLabel.setText(R.string.load_more_failed);
                    break;
            }
        }
    }

    /**
     * Loads the first page into mPlusList and replaces allPlusList with its grouping. Timeout and
     * error post the same message with no new data, which still clears loading and updates the
     * footer.
     */
    private void loadUserBrandTag() {
        RequestResponse response = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.optJSONArray("response");
                    if (array == null) {
                        // Returns without posting USER_TAG.
                        return;
                    }
                    int length = array.length();
                    for (int i = 0; i < length ;i++) {
                        JSONObject object = array.optJSONObject(i);
                        PlusTag plusTag = new PlusTag(object);
                        mPlusList.add(plusTag);
                    }
                    // Replaces rather than appends, since this is the first page.
                    allPlusList = cutList(mPlusList);
                    System.out.println("tester" + mPlusList.size());
                } catch (JSONException e) {
                    System.out.println("1");
                    e.printStackTrace();
                }
                System.out.println("2");
                Message msg = handler.obtainMessage(USER_TAG);
                handler.sendMessage(msg);
            }

            @Override
            public void onSocketTimeout() {

                Message msg = handler.obtainMessage(USER_TAG);
                handler.sendMessage(msg);
            }

            @Override
            public void onError() {

                Message msg = handler.obtainMessage(USER_TAG);
                handler.sendMessage(msg);
            }
        };
       
        RequestImplements.getInstance().getUserBrandTagList(mUserId,"0",String.valueOf(page),count,new Request(this,response));
    }


    private void initView() {
        mTitleName = (TextView) findViewById(R.id.mytagsbrand_title_name);
        mFootView = LayoutInflater.from(this).inflate(R.layout.listview_foot_view,null);
        mFootView.setOnClickListener(null);


        mBackImageView = (ImageView) findViewById(R.id.mytagsbrand_title_back);
        mListView = (ListView) findViewById(R.id.mytagsbrand_activity_listview);
        mAdapter = new MyTagsAdapter();

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the custom finish animation instead of the default transition.
                finish();
                overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            }
        });

        mListener = new MytagsWallView.OnClickListener() {
            @Override
            public void onClick(PlusTag tag) {
                // The tag itself, the user-tag timeline type and this screen's user id are passed
                // on to TagBrandActivity.
                Intent intent = new Intent(MyTagsBrandActivity.this, TagBrandActivity.class);
                intent.putExtra("Tag",tag);
                intent.putExtra("tag_type", TagBrandActivity.USER_TAG_TIMELINE);
                intent.putExtra("user_id", mUserId);
                startActivity(intent);
            }
        };
    }

    /**
     * Each row is one group of up to four tags from allPlusList, drawn by a MytagsWallView.
     */
    public class MyTagsAdapter extends BaseAdapter{

        private List<List<PlusTag>> plusList = new ArrayList<List<PlusTag>>();

        public void setData(List<List<PlusTag>> plusTags){
            // A null list is ignored and the current rows stay.
            if (plusTags != null){
                plusList.clear();
                plusList.addAll(plusTags);
            }
        }

        @Override
        public int getCount() {
             return plusList != null ? plusList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyTagsHolder holder;
            // Rows are recycled: the holder stored as the view's tag avoids findViewById on reuse,
            // and the wall view is refilled for the new position every time.
            if (convertView == null) {
                holder = new MyTagsHolder();
                convertView = LayoutInflater.from(MyTagsBrandActivity.this).inflate(R.layout.mytags_brand_item,null);
                holder.wallPreviews = (MytagsWallView) convertView.findViewById(R.id.my_tagswallview);
                convertView.setTag(holder);
            }else {
                holder = (MyTagsHolder) convertView.getTag();
            }
            holder.wallPreviews.stuffContainer(plusList.get(position));
            holder.wallPreviews.setClickListener(mListener);
            return convertView;
        }

        private class MyTagsHolder{
            MytagsWallView wallPreviews;
        }
    }

    // 去掉多于4的整数倍的尾部元素，再按每4个一组切分
    private List<List<PlusTag>> cutList(List<PlusTag> followTimelines) {
        // Null input returns null, which setData ignores.
        if (followTimelines != null){
            List<List<PlusTag>> list = new ArrayList<List<PlusTag>>();
            int size = followTimelines.size();
           
            // The last size % 4 items are removed from the caller's list, but only when more than
            // four exist; e.g. 10 tags become 8 and two rows, while 3 tags stay as one short row.
            int residue = size % 4;
            if( residue != 0 && size > 4) {
                // Removing from the end backwards keeps the earlier indexes valid.
                for (int j = 0; j < residue; j++){
                    followTimelines.remove(size - j - 1);
                }
            }
            size = followTimelines.size();

            // Row i takes indexes 4i to 4i+3, and the loop returns at the first empty row; 8 tags
            // give rows 0..3 and 4..7, then return at i = 2.
            for (int i = 0; i < size; i++){
                List<PlusTag> temp = new ArrayList<PlusTag>();
                for (int j = i* 4; j < size && j < (i+1)* 4; j ++){
                    temp.add(followTimelines.get(j));
                }
                if (temp.size() > 0) {
                    list.add(temp);
                } else {
                    return  list;
                }
            }
            return list;
        }
        return null;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when scrolling settles or follows the finger, not during a fling. The count
        // includes the footer, so with 10 rows plus footer (count 11) a load starts once position
        // 6 is visible.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (view.getLastVisiblePosition() >= view.getCount() - 5) {
                // Failed state 2 still allows a retry; only the empty-page state 1 blocks it.
                if (!loading && mLoadMoreState != 1) {
                    loadMoreUserBrandTag();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
}
