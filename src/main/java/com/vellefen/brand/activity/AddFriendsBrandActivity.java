/*
 * Shows two swipeable pages of users: page 0 lists users from getProfileRecommendSinaUsers and
 * page 1 lists users from getRecommendHotUsers. Request callbacks parse each JSON reply into User
 * objects and send SINA_FINISHED or RECOMMENDED_FINISHED to the shared handler. The handler puts
 * the list into that page's UserAdapter, ends the pull-to-refresh animation and shows or hides the
 * empty-list footer. When a Sina access token is set and not expired, friend ids are fetched and
 * uploaded, and only then is the page 0 list requested again. The two loading flags decide when
 * the top refresh button can be pressed again, and isRequest, cleared in onDestroy, ends the
 * resend-on-failure loops.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.SharePinco2OtherPlatformAdapter;
import com.vellefen.brand.adapter.UserAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandViewPager;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsBrandActivity extends BaseGestureActivity implements View.OnClickListener {
    /**
     * Only RECOMMENDED_FINISHED and SINA_FINISHED are handled by the handler below; any other what
     * value falls to the default branch and is ignored.
     */
    public static final int RECOMMENDED_FINISHED = 10001;
    public static final int SINA_FINISHED = 10002;
    public static final int SOCKET_TIMEOUT = 10003;
    public static final int REQUEST_FAIL = 10004;
    public static final int SINA_ERROR = 10005;
    public static final int REQUEST_CODE = 10086;
    private RelativeLayout mRefresh;
    private TextView mTabSinaTextView;
    private TextView mTabRecommendedTextView;
    private View mTabSina_sp;
    private View mTabRecommended_sp;
    private BrandViewPager mViewPager;
    private PullToRefreshListView mSinaListView;
    private PullToRefreshListView mRecommendedListView;
    private UserAdapter mSinaAdapter;
    private UserAdapter mRecommendAdapter;
    private ArrayList<User> mRecommendedArrayList = new ArrayList<>();
    private ArrayList<User> mSinaArrayList = new ArrayList<>();
    private ArrayList<View> pagesArrayList;
    /**
     * Checked by every timeout and error callback before it resends its request; once onDestroy
     * sets it false, those loops stop.
     */
    private boolean isRequest = true;
    private ImageView mClose;
    private View mFootView;
    private View mFootView1;
    private View mFootLoadingView;
    private View mFootLoadingView1;
    private View mFootBlankView;
    private View mFootBlankView1;
    private ImageView mBlankLogo;
    private ImageView mBlankLogo1;
    private TextView mBlankDescribe;
    private TextView mBlankDescribe1;
    private TextView mAddFriend;
    private TextView mAddFriend1;
    private RequestResponse mProfileRecommendSinaUsersRequestResponse;
    private RequestResponse mUploadSinaFriendsRequestResponse;
    private RequestResponse mSinaFriendsIdsRequestResponse;
    /**
     * True while a request for that page is outstanding. The refresh button is made clickable
     * again only when both flags are false.
     */
    private boolean sinaIsLoading = false;
    private boolean recommendIsLoading = false;
    /**
     * Lets an empty page 0 list move the pager to page 1. The page change listener sets it false
     * once page 1 is current, and nothing sets it back, so the automatic move happens at most
     * until page 1 has been shown.
     */
    private boolean isAllowGoto = true;
    /**
     * JSON text of the friend id array from the last ids reply, kept so that upload retries can
     * resend the same data.
     */
    public String str;
    private SharePinco2OtherPlatformAdapter mSharePinco2OtherPlatformAdapter;

    /**
     * Created during activity construction, so its messages and posted runnables run on that
     * thread's looper, where the views can be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SINA_FINISHED:
                    // This list comes from the message, unlike the recommended branch, which reads
                    // the field set by its callback.
                    mSinaArrayList = (ArrayList<User>) msg.obj;
                    if (mSinaAdapter != null) {
                        // Without braces, only the flag reset is guarded by this null check; the
                        // lines after it run whatever the result.
                        if (mSinaListView != null)
                            sinaIsLoading = false;
                        mSinaAdapter.setUserList(mSinaArrayList);
                        mSinaAdapter.notifyDataSetChanged();
                        mSinaListView.onRefreshComplete();
                        // A refresh on either page makes the button unclickable, so it returns
                        // only when neither page is still loading.
                        if (!sinaIsLoading && !recommendIsLoading) {
                            mRefresh.setClickable(true);
                        }
                        if (mFootLoadingView != null)
                            if (mFootLoadingView.getVisibility() == View.VISIBLE) {
                                mFootLoadingView.setVisibility(View.INVISIBLE);
                            }
                        // Example: an empty reply while page 0 shows makes the blank footer
                        // visible and, if isAllowGoto is still true, slides to page 1. An empty
                        // reply while page 1 shows takes the else branch and hides the footer.
                        if (mSinaArrayList.size() <= 0 && mViewPager.getCurrentItem() == 0) {
                            mFootBlankView.setVisibility(View.VISIBLE);
                            if (isAllowGoto)
                                mViewPager.setCurrentItem(1, true);
                        } else {
                            mFootBlankView.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Reads mRecommendedArrayList, which the recommend callback has already replaced,
                // so the message needs no payload.
                case RECOMMENDED_FINISHED:
                    if (mRecommendAdapter != null) {
                        if (mRecommendedListView != null)
                            recommendIsLoading = false;
                        mRecommendedListView.onRefreshComplete();
                        if (!sinaIsLoading && !recommendIsLoading) {
                            mRefresh.setClickable(true);
                        }
                        if (mFootLoadingView1 != null)
                            if (mFootLoadingView1.getVisibility() == View.VISIBLE) {
                                mFootLoadingView1.setVisibility(View.INVISIBLE);
                            }
                        // The blank footer is shown for an empty list on this page whichever page
                        // is current, with no page switch.
                        if (mRecommendedArrayList.size() <= 0) {
                            mFootBlankView1.setVisibility(View.VISIBLE);
                        } else {
                            mFootBlankView1.setVisibility(View.GONE);
                        }
                        mRecommendAdapter.setUserList(mRecommendedArrayList);
                        mRecommendAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps below run in order because initPages adds the footer views to the lists and
        // initData sends requests with the response objects, so both must exist first.
        setContentView(R.layout.addfriends_brand_activity_layout);
        mClose = (ImageView) findViewById(R.id.addfriends_back);
        mClose.setOnClickListener(this);
        mRefresh = (RelativeLayout) findViewById(R.id.addfriends_activity_refresh_btn);
        mRefresh.setOnClickListener(this);
        pagesArrayList = new ArrayList<View>();
        mViewPager = (BrandViewPager) findViewById(R.id.viewPager);

        mTabSinaTextView = (TextView) findViewById(R.id.addfriends_select_tab_1);
        mTabSinaTextView.setOnClickListener(this);
        mTabSinaTextView.setSelected(true);
        mTabRecommendedTextView = (TextView) findViewById(R.id.addfriends_select_tab_2);
        mTabRecommendedTextView.setOnClickListener(this);
        mTabSina_sp = findViewById(R.id.addfriends_tab_label_1);
        mTabRecommended_sp = findViewById(R.id.addfriends_tab_label_2);
        initFooterView();
        initFooterView1();
        initRequestResponse();
        initPages();
        initData();
        // Sends one analytics event 888 ms after creation; the runnable then removes itself from
        // the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(AddFriendsBrandActivity.this, "ERecommendUserRefresh");
                handler.removeCallbacks(this);
            }
        }, 888);
    }

    /**
     * ListVIew 显示空数据白板 第一页
     */
    private void initFooterView() {//ListVIew 显示空数据白板 新浪好友列表

        // Inflated without a parent and attached later in initPages as the page 0 list footer. It
        // holds both a loading container and the blank layout.
        mFootView = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
        mFootLoadingView = (RelativeLayout) mFootView.findViewById(R.id.listview_foot_container);
        // Starts hidden; the handler hides it again when a reply arrives.
        mFootLoadingView.setVisibility(View.INVISIBLE);

        mFootBlankView = (LinearLayout) mFootView.findViewById(R.id.blank_tag_brand_layout);

        mBlankLogo = (ImageView) mFootBlankView.findViewById(R.id.blank_logo);
        mBlankLogo.setImageResource(R.drawable.empty_friend);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBlankLogo.getLayoutParams();
        // Pushes the empty-state logo 70 dp down from the top of the footer.
        params.setMargins(Util.dpToPix(0), Util.dpToPix(70), Util.dpToPix(0), Util.dpToPix(0));
        mBlankLogo.setLayoutParams(params);

        mBlankDescribe = (TextView) mFootBlankView.findViewById(R.id.blank_describe);
        mBlankDescribe.setText(R.string.sina_blank_string);

        mAddFriend = (TextView) mFootBlankView.findViewById(R.id.send_photo);
        mAddFriend.setText(R.string.recommended_friends_string);
        mAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share adapter is created on first click and kept in a field shared by both
                // footers, so either button reuses the same instance.
                if (mSharePinco2OtherPlatformAdapter == null)
                    mSharePinco2OtherPlatformAdapter = new SharePinco2OtherPlatformAdapter(AddFriendsBrandActivity.this);
                mSharePinco2OtherPlatformAdapter.showShareChooseDialog();
            }
        });
    }

    /**
     * ListVIew 显示空数据白板 第二页
     */
    private void initFooterView1() {//ListVIew 显示空数据白板 推荐好友列表

        // Same layout as the page 0 footer, with its own view instances, because one view cannot
        // be the footer of two lists.
        mFootView1 = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
        mFootLoadingView1 = (RelativeLayout) mFootView1.findViewById(R.id.listview_foot_container);
        mFootLoadingView1.setVisibility(View.INVISIBLE);

        mFootBlankView1 = (LinearLayout) mFootView1.findViewById(R.id.blank_tag_brand_layout);

        mBlankLogo1 = (ImageView) mFootBlankView1.findViewById(R.id.blank_logo);
        mBlankLogo1.setImageResource(R.drawable.empty_friend);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBlankLogo1.getLayoutParams();
        params.setMargins(Util.dpToPix(0), Util.dpToPix(70), Util.dpToPix(0), Util.dpToPix(0));
        mBlankLogo1.setLayoutParams(params);

        mBlankDescribe1 = (TextView) mFootBlankView1.findViewById(R.id.blank_describe);
        mBlankDescribe1.setText(R.string.recommended_blank_string);

        mAddFriend1 = (TextView) mFootBlankView1.findViewById(R.id.send_photo);
        mAddFriend1.setText(R.string.recommended_friends_string);
        mAddFriend1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSharePinco2OtherPlatformAdapter == null)
                    mSharePinco2OtherPlatformAdapter = new SharePinco2OtherPlatformAdapter(AddFriendsBrandActivity.this);
                mSharePinco2OtherPlatformAdapter.showShareChooseDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests may still answer after this, but their timeout and error callbacks will
        // no longer resend.
        isRequest = false;
    }

    private void initRequestResponse() {

        // Used both by loadSinaUsers and as the last step of the friend upload chain, so one
        // refresh can receive two SINA_FINISHED messages; the later one decides what page 0 shows.
        mProfileRecommendSinaUsersRequestResponse = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                // A new list is filled here, off the UI thread, and handed to the adapter by
                // SINA_FINISHED, so a successful reply replaces the list rather than appending to it.
                final ArrayList<User> list = new ArrayList<>();
                try {
                    // Obtained before parsing, so it exists even when the reply is not valid JSON.
                    Message message = handler.obtainMessage();
                    JSONObject resultJsonObject = new JSONObject(result);
                    JSONArray responseArray = resultJsonObject.getJSONArray("response");
                    int length = responseArray.length();
                    JSONObject each;
                    User user;
                    for (int i = 0; i < length; i++) {
                        each = responseArray.optJSONObject(i);
                        user = new User(each);
                        list.add(user);
                    }
                    // SINA_FINISHED is sent after the whole array is parsed. A JSONException
                    // sends it from the catch with the users parsed so far.
                    message.what = SINA_FINISHED;
                    message.obj = list;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(SINA_FINISHED, list).sendToTarget();
                }
            }

            @Override
            public void onSocketTimeout() {
                // Resends with the same response object, so a success after retries ends in the
                // same SINA_FINISHED handling.
                if (isRequest)
                    RequestImplements.getInstance().getProfileRecommendSinaUsers(
                            new Request(AddFriendsBrandActivity.this, mProfileRecommendSinaUsersRequestResponse));
            }

            @Override
            public void onError() {
                if (isRequest)
                    RequestImplements.getInstance().getProfileRecommendSinaUsers(
                            new Request(AddFriendsBrandActivity.this, mProfileRecommendSinaUsersRequestResponse));
                // Posted to the handler so the flag and the refresh view change on its thread; the
                // resend above is already in flight by then.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sinaIsLoading = false;
                        mSinaListView.onRefreshComplete();
                    }
                });
            }
        }

        ;

        // Second link of the chain: a successful upload ignores the reply body and asks for the
        // users to show on page 0.
        mUploadSinaFriendsRequestResponse = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                // Unlike the failure paths, this call does not check isRequest.
                RequestImplements.getInstance().getProfileRecommendSinaUsers(
                        new Request(AddFriendsBrandActivity.this, mProfileRecommendSinaUsersRequestResponse));
            }

            @Override
            public void onSocketTimeout() {
                // Resends the same str, so the retry uploads exactly the ids from the last
                // successful ids reply.
                if (isRequest)
                    RequestImplements.getInstance().uploadSinaFriends(StaticCache.mSinaId, Util.crypter(str),
                            new Request(AddFriendsBrandActivity.this, mUploadSinaFriendsRequestResponse));
            }

            @Override
            public void onError() {
                if (isRequest)
                    RequestImplements.getInstance().uploadSinaFriends(StaticCache.mSinaId, Util.crypter(str),
                            new Request(AddFriendsBrandActivity.this, mUploadSinaFriendsRequestResponse));
            }
        }

        ;

        // First link of the chain, started from initData. Its success passes the ids on to the
        // upload.
        mSinaFriendsIdsRequestResponse = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultJsonObject = new JSONObject(result);
                    JSONArray arr = resultJsonObject.getJSONArray("ids");
                    // The array is kept as text because the upload sends it through Util.crypter
                    // as a string.
                    str = arr.toString();
                    RequestImplements.getInstance().uploadSinaFriends(StaticCache.mSinaId, Util.crypter(str),
                            new Request(AddFriendsBrandActivity.this, mUploadSinaFriendsRequestResponse));
                } catch (JSONException e) {
                    // A reply without an ids array ends the chain here: nothing is uploaded and
                    // page 0 is filled only by its own refresh.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSocketTimeout() {
                if (isRequest)
                    RequestImplements.getInstance().getSinaFriendsIds(StaticCache.mSinaId, StaticCache.SINA_ACCESS_TOKEN, 5000, 0,
                            new Request(AddFriendsBrandActivity.this, mSinaFriendsIdsRequestResponse));
            }

            @Override
            public void onError() {
                if (isRequest)
                    RequestImplements.getInstance().getSinaFriendsIds(StaticCache.mSinaId, StaticCache.SINA_ACCESS_TOKEN, 5000, 0,
                            new Request(AddFriendsBrandActivity.this, mSinaFriendsIdsRequestResponse));
            }
        }

        ;
    }

    /**
     * The pair of tab methods keeps the two text views' selected state and the two indicator views
     * opposite. INVISIBLE keeps the hidden indicator's space, so the layout does not shift.
     */
    private void tabToSina() {
        mTabSinaTextView.setSelected(true);
        mTabRecommendedTextView.setSelected(false);
        mTabSina_sp.setVisibility(View.VISIBLE);
        mTabRecommended_sp.setVisibility(View.INVISIBLE);
    }

    private void tabToRecommended() {
        mTabSinaTextView.setSelected(false);
        mTabRecommendedTextView.setSelected(true);
        mTabSina_sp.setVisibility(View.INVISIBLE);
        mTabRecommended_sp.setVisibility(View.VISIBLE);
    }

    /**
     * Both pages are started 666 ms after creation through their own startRefresh. The refresh
     * listeners set in initPages are where loadSinaUsers and loadRecommendHotUsers are called, so
     * the ids chain and the page 0 load run independently.
     */
    private void initData() {
        // With a Weibo account bound, its friends' ids are uploaded first (the chain above), so
        // that page 0 can list the friends who use the app.
        if (!TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken())
                && !Util.isExpires(StaticCache.mCurrentAccount.getSinaExpiresTime())) {
            // Sent only when the account's token is non-empty and Util.isExpires reports false for
            // its expiry time; otherwise page 0 relies on its refresh alone.
            RequestImplements.getInstance().getSinaFriendsIds(StaticCache.mSinaId, StaticCache.SINA_ACCESS_TOKEN, 5000, 0,
                    new Request(this, mSinaFriendsIdsRequestResponse));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSinaListView.startRefresh();
            }
        }, 666);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecommendedListView.startRefresh();
            }
        }, 666);
    }

    private void loadRecommendHotUsers() {// 推荐好友
        // The refresh listener clears this flag just before calling here, so a pull refresh always
        // gets through; the flag mainly tells the handler whether this page is still busy.
        if (!recommendIsLoading) {
            recommendIsLoading = true;
            RequestImplements.getInstance().
                    getRecommendHotUsers(new Request(this, new RequestResponse() {
                        // Kept as a field of the callback so that onSuccess can send the same
                        // message after the try block.
                        Message msg;

                        @Override
                        public void onSuccess(String result) {
                            // A new list, handed to the adapter by RECOMMENDED_FINISHED, so each
                            // successful reply replaces the list.
                            mRecommendedArrayList = new ArrayList<>();
                            try {
                                msg = handler.obtainMessage();
                                JSONObject jsonobject = new JSONObject(result);
                                JSONArray userJsonArray = jsonobject.getJSONArray("response");
                                JSONObject useritemJsonObject;
                                User user;
                                int length = userJsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    useritemJsonObject = userJsonArray.optJSONObject(i);
                                    user = new User(useritemJsonObject);
                                    mRecommendedArrayList.add(user);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent even after a JSONException, with whatever users were parsed
                            // before it; a reply that is not valid JSON gives an empty list and so
                            // the blank footer.
                            msg.what = RECOMMENDED_FINISHED;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSocketTimeout() {
                            // Passes this same callback, so repeated timeouts keep resending while
                            // isRequest is true.
                            if (isRequest)
                                RequestImplements.getInstance().
                                        getRecommendHotUsers(new Request(AddFriendsBrandActivity.this, this));
                        }

                        @Override
                        public void onError() {
                            // An error is not resent here: the page only stops its refresh
                            // animation and clears its flag, leaving the previous list in the
                            // adapter.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    recommendIsLoading = false;
                                    mRecommendedListView.onRefreshComplete();
                                }
                            });
                        }
                    }));
        }
    }

    private void loadSinaUsers() {// 加载新浪好友列表
        // Reuses the shared response object, so the reply is handled in the same way as the one at
        // the end of the upload chain.
        if (!sinaIsLoading) {
            sinaIsLoading = true;
            RequestImplements.getInstance().getProfileRecommendSinaUsers(
                    new Request(AddFriendsBrandActivity.this, mProfileRecommendSinaUsersRequestResponse));
        }
    }

    private void initPages() {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        mSinaAdapter = new UserAdapter(this, 1);
        mRecommendAdapter = new UserAdapter(this, 0);

        mSinaListView = (PullToRefreshListView) layoutInflater
                .inflate(R.layout.addfriends_page, null).findViewById(R.id.page_listview);
        mSinaListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Footers are added before setAdapter, so the list shows the loading and blank views under
        // the user rows.
        mSinaListView.getRefreshableView().addFooterView(mFootView);
        mSinaListView.setAdapter(mSinaAdapter);
        mSinaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the flag first, so a new pull always sends a request even if an earlier
                // one has not answered.
                sinaIsLoading = false;
                loadSinaUsers();
                // Disables the top refresh button until the handler finds both pages idle.
                if (mRefresh.isClickable())
                    mRefresh.setClickable(false);
            }
        });
        // The order of adds sets the page indexes: page 0 is this list and page 1 the recommended
        // list, which every getCurrentItem check relies on.
        pagesArrayList.add(mSinaListView);

        mRecommendedListView = (PullToRefreshListView) layoutInflater
                .inflate(R.layout.addfriends_page, null).findViewById(R.id.page_listview);
        mRecommendedListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecommendedListView.getRefreshableView().addFooterView(mFootView1);
        mRecommendedListView.setAdapter(mRecommendAdapter);
        mRecommendedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                recommendIsLoading = false;
                loadRecommendHotUsers();
                if (mRefresh.isClickable())
                    mRefresh.setClickable(false);
            }
        });
        pagesArrayList.add(mRecommendedListView);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The pager is given the two list views directly, so each page object is its own view.
        mViewPager.setAdapter(new MyPagerAdapter(pagesArrayList));
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfriends_back:
                finish();
                overridePendingTransition(R.anim.activity_finish_enter_ani,
                        R.anim.activity_finish_exit_ani);
                break;
            case R.id.addfriends_activity_refresh_btn:
                // Refreshes only the page that is showing; the other page keeps its current list.
                if (mViewPager.getCurrentItem() == 0) {
                    mSinaListView.startRefresh();
                } else {
                    mRecommendedListView.startRefresh();
                }
                // Also set here because startRefresh may not reach the refresh listener that
                // normally disables the button.
                mRefresh.setClickable(false);
                break;
            case R.id.addfriends_select_tab_1:
                // A click on the tab already selected does nothing. Otherwise the tab is
                // highlighted at once, and the page change listener highlights it again when the
                // pager settles.
                if (!mTabSinaTextView.isSelected()) {
                    tabToSina();
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.addfriends_select_tab_2:
                if (!mTabRecommendedTextView.isSelected()) {
                    tabToRecommended();
                    mViewPager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Serves a fixed list of ready-made views rather than creating pages on demand.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        public MyPagerAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as the
            // page object.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {
                // A view can have only one parent, so a page still attached from an earlier
                // instantiate is removed from that parent before it is added to the pager again.
                if (mListViews.get(position).getParent() == null) {
                    ((ViewPager) container).addView(mListViews.get(position), 0);
                } else {
                    ((ViewGroup) mListViews.get(position).getParent()).removeView(mListViews.get(position));
                    ((ViewPager) container).addView(mListViews.get(position), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when adding failed, so the pager still gets the view as its page
            // object.
            return mListViews.get(position);
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }
    }

    /**
     * Keeps tabs, swipe-back and isAllowGoto in line with the pager's current page.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Passes true to gestureCanBack only while page 0 is current and false otherwise, so
            // the activity's swipe-back gesture is off on page 1.
            gestureCanBack(false);
            if (mViewPager.getCurrentItem() == 0) {
                tabToSina();
                gestureCanBack(true);
            } else {
                // Being on page 1 once, by a swipe or the automatic move, stops later empty page 0
                // replies from moving the pager again.
                isAllowGoto = false;
                tabToRecommended();
                gestureCanBack(false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            gestureCanBack(false);
            if (mViewPager.getCurrentItem() == 0) {
                gestureCanBack(true);
            } else {
                isAllowGoto = false;
                gestureCanBack(false);
            }
        }

        /**
         * The page has already been selected when this runs, so the call asks the pager to go to
         * the page it is on.
         */
        @Override
        public void onPageSelected(int pos) {
            mViewPager.setCurrentItem(pos);
        }
    }
}
