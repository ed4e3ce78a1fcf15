/*
 * Shows a paged list of users of one kind, chosen by the "type" extra: followers or followings of
 * a user, likers of a note, or participants of a tag. onCreate wires the views and schedules a
 * refresh. A pull-to-refresh clears mUsers and calls loadData, and scrolling near the end calls
 * loadData for the next page. loadData takes a cursor from the last loaded user (or a page number
 * for tag participants) and starts the matching request. Its callback appends to mUsers, sets
 * mLoadMoreState and messages handler, which fills the adapter or shows the blank footer, clears
 * loading and redraws the footer.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.UserListClickListener;
import com.vellefen.brand.adapter.UserListAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表页面，包括粉丝列表、关注列表、赞过的人列表和参与者列表。
 * 
 */
@SuppressLint("HandlerLeak")
public class UserListActivity extends BaseGestureActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        UserListClickListener {
    /**
     * Values of the "type" extra; TYPE selects the title, empty text, request and analytics page
     * name from these four.
     */
    public static final int FOLLOWER = 1;
    public static final int FOLLOWING = 2;
    public static final int LIKER = 3;
    public static final int TAG_USER = 4;
    /**
     * Page size sent with every request, and also the base of the end-of-list test in each
     * onSuccess.
     */
    private static final int COUNT = 20;
    /**
     * Stays 0 when there are no extras or the key is missing; then no switch matches, so no title
     * is set and loadData sends no request.
     */
    private int TYPE = 0;
    private String mUserId = "";
    private String mNoteId = "";
    private String mTagName = "";
    /**
     * Sent only for TAG_USER requests; the other types page by the id of the last loaded user
     * instead.
     */
    private int page = 1;

    private ImageView mBack;
    private TextView mTitle;
    private PullToRefreshListView mListView;
    private List<User> mUsers;
    private UserListAdapter mAdapter;
    /**
     * Starts true so onScrollStateChanged cannot start a load before the first response has been
     * handled; loadData sets it and the handler clears it.
     */
    private boolean loading = true;
    private View mFootView;
    private View mFootLoadingView;
    private View mFootBlankView;
    /**
     * State 1 stops scroll-triggered loads in onScrollStateChanged, while state 2 does not, so
     * scrolling near the end again retries after a failure.
     */
    private int mLoadMoreState = 0; // 0 -> show loading more ; 1 ->
                                    // hide loadingmore;2 -> display
                                    // failed

    private TextView mAddFriend;
    private ImageView mBlankLogo;
    private TextView mBlankDescribe;

    /**
     * Every response callback sends its message here, so the list, adapter and footer are updated
     * on the thread that created this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // All message codes (1 to 4, one per type) take this default branch, so the code only
            // identifies which loader sent the message; the handling is the same.
            switch (msg.what) {
            default:
                mListView.onRefreshComplete();

                // When no users are loaded, the blank layout replaces the loading container in the
                // footer; otherwise the whole list is pushed into the adapter.
                if (mUsers == null || mUsers.size() == 0) {
                    mFootLoadingView.setVisibility(View.INVISIBLE);
                    mFootBlankView.setVisibility(View.VISIBLE);
                    // For another user's list, the logo and add-friends button are hidden and a
                    // generic text replaces the per-type one, so only the viewer's own empty list
                    // offers adding friends.
                    if (!isCurrentUser) {
                        mBlankLogo.setVisibility(View.INVISIBLE);
                        mAddFriend.setVisibility(View.INVISIBLE);
                        mBlankDescribe.setText(R.string.blank_nothing);
                    }
                } else {
                    mFootBlankView.setVisibility(View.GONE);
                    mFootLoadingView.setVisibility(View.VISIBLE);
                    mAdapter.setData(mUsers);
                    mAdapter.notifyDataSetChanged();
                }

                // loading is cleared before showLoadmoreState, so the footer shows the idle label
                // instead of the progress bar, and scroll loads are allowed again.
                loading = false;
                showLoadmoreState();
                break;
            }

        }
    };
    /**
     * Read by the follower, following and liker timeout callbacks to end their resend loops once
     * the activity is gone.
     */
    private boolean isDestory = false;
    /**
     * True only when the user_id extra equals the cached id; it keeps the logo and add-friends
     * prompt in the empty state.
     */
    private boolean isCurrentUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list_activity_layout);

        mBack = (ImageView) findViewById(R.id.userlist_activity_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.userlist_activity_title_name);
        mUsers = new ArrayList<User>();
        mListView = (PullToRefreshListView) findViewById(R.id.user_list_activity_listview);
        mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnScrollListener(this);
        // A pull clears every loaded user first, so loadData sees an empty list, resets page to 1
        // and requests with an empty cursor.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loading = false;
                mUsers.clear();
                loadData(TYPE);
            }
        });
        mAdapter = new UserListAdapter(this);
        mAdapter.setUserListClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TYPE = bundle.getInt("type", 0);
            mUserId = bundle.getString("user_id", "");
            mNoteId = bundle.getString("note_id", "");
            mTagName = bundle.getString("tag_name", "");
            if (mUserId.equals(StaticCache.mUserId)) {
                isCurrentUser = true;
            }
        }

        // Likers and tag participants are shown with a single name per row.
        if (TYPE == TAG_USER || TYPE == LIKER) {
            mAdapter.setShowSingleName(true);
        }

        switch (TYPE) {
        case FOLLOWER:
            mTitle.setText("粉丝");
            break;
        case FOLLOWING:
            mTitle.setText("关注");
            break;
        case LIKER:
            mTitle.setText("赞过的人");
            break;
        case TAG_USER:
            mTitle.setText("参与者");
            break;
        }

        // The footer holds both the loading container and the blank layout, and handler toggles
        // between them after each response.
        mFootView = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand, null);
        mFootLoadingView = (RelativeLayout) mFootView.findViewById(R.id.listview_foot_container);
        mFootBlankView = (LinearLayout) mFootView.findViewById(R.id.blank_tag_brand_layout);
        mBlankLogo = (ImageView) mFootBlankView.findViewById(R.id.blank_logo);
        mBlankLogo.setImageResource(R.drawable.empty_friend);

        LinearLayout.LayoutParams params_blank_logo = (LinearLayout.LayoutParams) mBlankLogo.getLayoutParams();
        params_blank_logo.setMargins(Util.dpToPix(0), Util.dpToPix(70), Util.dpToPix(0), Util.dpToPix(0));
        mBlankLogo.setLayoutParams(params_blank_logo);

        mBlankDescribe = (TextView) mFootBlankView.findViewById(R.id.blank_describe);
        // Only the follower and following lists get a specific empty text; likers and tag
        // participants keep the layout's own text.
        switch (TYPE) {
        case FOLLOWER:
            mBlankDescribe.setText(R.string.profile_blank_following);
            break;
        case FOLLOWING:
            mBlankDescribe.setText(R.string.profile_blank_followed);
            break;
        }
        mAddFriend = (TextView) mFootBlankView.findViewById(R.id.send_photo);
        mAddFriend.setText(R.string.add_friends);

        mAddFriend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(UserListActivity.this, AddFriendsBrandActivity.class);
                startActivity(intent);
            }
        });

        // The footer is added before setAdapter, which ListView on older Android versions
        // requires.
        mListView.getRefreshableView().addFooterView(mFootView);
        initFooterView();
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundColor(getResources().getColor(R.color.white));

        setViewResourceAndListener();

        // 进入页面之后自动刷新。
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This runs as a posted Runnable, so it bypasses handleMessage; onCreate never
                // calls loadData itself, so the first request depends on this refresh, started
                // half a second after creation.
                mListView.startRefresh();
            }
        }, 500);
    }

    private void setViewResourceAndListener() {
        View titleViewLayout = findViewById(R.id.user_list_activity_title_layout);
        titleViewLayout.setBackgroundColor(getResources().getColor(R.color.pinco_main_color));
    }

    /**
     * Example: after a first page of 20 followers, the cursor is the id of the 20th entry and page
     * becomes 2; after a refresh empties the list, the cursor is "" and page is 1. page rises for
     * every type, but only TAG_USER sends it.
     */
    private void loadData(int type) {

        loading = true;
        String maxId = "";
        if (mUsers != null && mUsers.size() >= 1) {
            maxId = mUsers.get(mUsers.size() - 1).getId();
            ++page;
        } else {
            page = 1;
        }
        // 只要这个不为空，说明现在不是在刷新。就要显示加载状态
        if (!TextUtils.isEmpty(maxId)) {
            // Only a load-more, with a non-empty cursor, switches the footer to its progress bar
            // here, because loading is already true.
            showLoadmoreState();// 加载更多的时候要更改加载更多的状态
        }
        switch (type) {
        case FOLLOWER:
            loadFollowerData(maxId);
            break;
        case FOLLOWING:
            loadFollowingData(maxId);
            break;
        case LIKER:
            loadLikerData(maxId);
            break;
        case TAG_USER:
            loadTagUserData(page);
            break;
        }
    }

    /**
     * Hides the progress bar and hides and clears the label, so the footer shows nothing until the
     * first response calls showLoadmoreState.
     */
    private void initFooterView() {
        if (mFootView.getVisibility() != View.VISIBLE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        loadingbar.setVisibility(View.GONE);
        faiedLabel.setVisibility(View.GONE);
        faiedLabel.setText("");
    }

    private void showLoadmoreState() {
        ListView realListView = mListView.getRefreshableView();
        boolean showLoadingMore = false;
        // getCount includes the footer and getLastVisiblePosition is an index, so this holds
        // whenever the last visible row is not past the end; for example, 21 rows with index 20
        // visible gives 21 > 20.
        if (realListView.getCount() > realListView.getLastVisiblePosition()) {
            showLoadingMore = true;
        }
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
        // The progress bar and the label never show together: the bar only while a request is
        // running, the label only when idle.
        loadingbar.setVisibility(loading && showLoadingMore ? View.VISIBLE : View.GONE);
        faiedLabel.setVisibility(!loading ? View.VISIBLE : View.GONE);
        // The label stays blank unless the last request failed (state 2), so an idle list looks
        // the same whether or not more pages remain.
        if (faiedLabel.getVisibility() == View.VISIBLE)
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

    private void loadFollowerData(final String maxId) {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("response");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // Each array entry wraps a "user" object; the entry's own "id" becomes the
                        // User's id, which loadData later reads as the cursor for the next page.
                        User user = new User(array.optJSONObject(i).optJSONObject("user"));
                        String maxId = array.optJSONObject(i).optString("id");
                        mUsers.add(new User(user.getUserId(), user.getName(), user.getAvatar(), user.getFollowed(),
                                user.getPhotoCount(), user.getFollowerCount(), maxId, user.getVipFlag()));
                    }
                    // server 返回结果不到设定的值，说明已经没有更多数据了
                    if (length < COUNT * 0.7f) {
                        // The threshold is 20 * 0.7 = 14: a page of 13 entries sets state 1 and
                        // ends scroll loading, while 14 or more keep state 0.
                        mLoadMoreState = 1; // hide
                    } else {
                        mLoadMoreState = 0; // show loading
                    }
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON keeps the users already added in this pass, marks a failure
                    // and still messages the handler, which clears loading.
                    mLoadMoreState = 2;
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onSocketTimeout() {
                // Once no retry follows, loading is cleared here as well as in the handler, so a
                // failed request does not block later loads.
                mLoadMoreState = 2;
                // While the activity lives, the same request is sent again with the same maxId and
                // this same response object, and loading stays set meanwhile. This repeats on every
                // timeout until onDestroy sets isDestory.
                if (!isDestory)
                    RequestImplements.getInstance().getUserFollowers(mUserId, COUNT, maxId,
                            new Request(UserListActivity.this, this));// 也要一直请求
                else {
                    loading = false;
                    handler.sendEmptyMessage(1);// 只要没有数据就让它显示空白
                }
            }

            @Override
            public void onError() {
                // loading is cleared here and again in the handler; the handler then shows the
                // list with the failed label, or the blank footer if nothing is loaded.
                loading = false;
                mLoadMoreState = 2;
                handler.sendEmptyMessage(1);// 只要没有数据就让它显示空白
            }
        };
        // The first request for a cursor; on timeout the same cursor is sent again by the callback
        // above.
        RequestImplements.getInstance().getUserFollowers(mUserId, COUNT, maxId, new Request(this, response));
    }

    /**
     * Same flow as loadFollowerData, using the followings request and message code 2.
     */
    private void loadFollowingData(final String maxId) {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("response");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        User user = new User(array.optJSONObject(i).optJSONObject("user"));
                        String maxId = array.optJSONObject(i).optString("id");
                        mUsers.add(new User(user.getUserId(), user.getName(), user.getAvatar(), user.getFollowed(),
                                user.getPhotoCount(), user.getFollowerCount(), maxId, user.getVipFlag()));
                    }
                    // server 返回结果不到设定的值，说明已经没有更多数据了
                    if (length < COUNT * 0.7f) {
                        mLoadMoreState = 1; // hide
                    } else {
                        mLoadMoreState = 0; // show loading more
                    }
                    Message msg = handler.obtainMessage(2);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadMoreState = 2;
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Like the follower timeout: it resends with the same cursor and this object until
                // onDestroy runs, leaving loading set in between.
                mLoadMoreState = 2;
                if (!isDestory)
                    RequestImplements.getInstance().getUserFollowings(mUserId, COUNT, maxId,
                            new Request(UserListActivity.this, this));// 也要一直请求
                else {
                    loading = false;
                    handler.sendEmptyMessage(2);// 只要没有数据就让它显示空白
                }
            }

            @Override
            public void onError() {
                loading = false;
                mLoadMoreState = 2;
                handler.sendEmptyMessage(2);// 只要没有数据就让它显示空白
            }
        };
        RequestImplements.getInstance().getUserFollowings(mUserId, COUNT, maxId, new Request(this, response));
    }

    /**
     * Same flow for the likers of mNoteId; the request also carries mUserId, and the message code
     * is 3.
     */
    private void loadLikerData(final String maxId) {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("response");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        User user = new User(array.optJSONObject(i).optJSONObject("user"));
                        String maxId = array.optJSONObject(i).optString("id");
                        mUsers.add(new User(user.getUserId(), user.getName(), user.getAvatar(), user.getFollowed(),
                                user.getPhotoCount(), user.getFollowerCount(), maxId, user.getVipFlag()));
                    }
                    // server 返回结果不到设定的值，说明已经没有更多数据了
                    if (length < COUNT * 0.7f) {
                        mLoadMoreState = 1; // hide
                    } else {
                        mLoadMoreState = 0; // show loading more
                    }
                    Message msg = handler.obtainMessage(3);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadMoreState = 2;
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Same resend loop as the other timeouts, ended only by isDestory.
                mLoadMoreState = 2;
                if (!isDestory)
                    RequestImplements.getInstance().getNoteLikers(mNoteId, mUserId, COUNT, maxId,
                            new Request(UserListActivity.this, this));// 也要一直请求
                else {
                    loading = false;
                    handler.sendEmptyMessage(3);// 只要没有数据就让它显示空白
                }
            }

            @Override
            public void onError() {
                loading = false;
                mLoadMoreState = 2;
                handler.sendEmptyMessage(3);// 只要没有数据就让它显示空白
            }
        };
        RequestImplements.getInstance().getNoteLikers(mNoteId, mUserId, COUNT, maxId, new Request(this, response));
    }

    /**
     * The page argument is captured by the callbacks and compared with the field when a request
     * fails.
     */
    private void loadTagUserData(final int page) {
        RequestResponse response = new RequestResponse() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.getJSONArray("response");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        // Entries here are bare user objects, with no wrapper and no separate
                        // entry id; paging uses page rather than this id.
                        User user = new User(array.optJSONObject(i));
                        // 这里的userid是用来判断刷新还是加载更多的依据
                        mUsers.add(new User(user.getUserId(), user.getName(), user.getAvatar(), user.getFollowed(),
                                user.getPhotoCount(), user.getFollowerCount(), user.getUserId(), user.getVipFlag()));
                    }
                    // server 返回结果不到设定的值，说明已经没有更多数据了
                    if (length < COUNT * 0.7f) {
                        mLoadMoreState = 1; // hide
                    } else {
                        mLoadMoreState = 0; // show loading more
                    }
                    Message msg = handler.obtainMessage(4);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls the page back only if no later load has moved the field. For example,
                    // a failed page 3 with the field still at 3 sets it to 2, and the next
                    // loadData increments it back to 3, so the same page is requested again.
                    if (UserListActivity.this.page == page)
                        UserListActivity.this.page = page - 1;
                    mLoadMoreState = 2;
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onSocketTimeout() {
                // Unlike the other types, a timeout here is not resent; it is handled like an
                // error.
                if (UserListActivity.this.page == page)
                    UserListActivity.this.page = page - 1;
                loading = false;
                mLoadMoreState = 2;
                handler.sendEmptyMessage(4);// 只要没有数据就让它显示空白
            }

            @Override
            public void onError() {
                if (UserListActivity.this.page == page)
                    UserListActivity.this.page = page - 1;
                loading = false;
                mLoadMoreState = 2;
                handler.sendEmptyMessage(4);// 只要没有数据就让它显示空白
            }
        };
        RequestImplements.getInstance().getTagUsers(mTagName, COUNT, page, new Request(this, response));
    }

    @Override
    public void onAvatarClick(String userId) {
        // Opens the profile of the tapped user, passing the id under the same "user_id" key that
        // this activity reads.
        Intent intent = new Intent(UserListActivity.this, ProfileBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onFollowClick(int position) {

        // position indexes mUsers directly, so it must match the adapter's order; the followed
        // flag is set locally, and no response object is passed, so nothing here reacts to the
        // request's result.
        User user = mUsers.get(position);
        user.setFollowed(1);
        mUsers.set(position, user);
        RequestImplements.getInstance().followUser(user.getUserId(), "follow", 0, new Request(this, null));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loads when the list is not flinging, the last visible index is within 5 of the count, no
        // load is running and the end was not reached; for example, with 25 rows, index 20 or
        // later triggers it.
        if (scrollState != SCROLL_STATE_FLING && view.getLastVisiblePosition() >= view.getCount() - 5
                && !loading && mLoadMoreState != 1) {
            loadData(TYPE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.userlist_activity_back:
            finish();
            overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
            break;
        }
    }

    /**
     * Analytics page tracking is done only for follower and following lists; these page names must
     * match the ones started in onResume.
     */
    protected void onPause() {
        super.onPause();
        switch (TYPE) {
        case FOLLOWER:
            MobclickAgent.onPageEnd("粉丝页");
            MobclickAgent.onPause(this);
            break;
        case FOLLOWING:
            MobclickAgent.onPageEnd("关注列表页");
            MobclickAgent.onPause(this);
            break;
        case LIKER:
            break;
        case TAG_USER:
            break;
        default:
            break;
        }
    };

    /**
     * Starts the same two analytics pages that onPause ends; likers and tag participants are not
     * tracked.
     */
    protected void onResume() {
        super.onResume();
        switch (TYPE) {
        case FOLLOWER:
            MobclickAgent.onPageStart("粉丝页");
            MobclickAgent.onResume(this);
            break;
        case FOLLOWING:
            MobclickAgent.onPageStart("关注列表页");
            MobclickAgent.onResume(this);
            break;
        case LIKER:
            break;
        case TAG_USER:
            break;
        default:
            break;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timeout callbacks check this flag before resending, so setting it stops their loops.
        isDestory = true;
    }
}
