/*
 * Runs the main screen: a sliding pane whose left sidebar holds the avatar, name and message and
 * friend shortcuts, and whose right pane holds a tab strip over a ViewPager of channel fragments.
 * onCreate builds the views, registers two long-lived receivers, starts and binds the notify
 * service, and fires version, profile and advertisement requests; their callbacks hop back to the
 * main thread through the shared handler. Publishing is a chain: uploadNote, then
 * UploadNoteResponse calls createNote, then CreateNoteResponse calls shareNoteToPlatforms, and
 * PublishShareListener drains SendNote's share list before resetting the publish bar. Channel
 * lists come from cached or raw JSON and are reloaded whenever a channel broadcast arrives between
 * onStart and onStop.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.ShareManager;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestManager;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.RequestUploadResponse;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.bean.ChannelInfo;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.NotifyMessage;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.fragment.BaseFragment;
import com.vellefen.brand.fragment.DiscoverFragment;
import com.vellefen.brand.fragment.HomepageFragment;
import com.vellefen.brand.fragment.HotTimelineFragment;
import com.vellefen.brand.fragment.NewTimelineFragment;
import com.vellefen.brand.fragment.OrderChannelFragment;
import com.vellefen.brand.lead.LeadCameraView;
import com.vellefen.brand.service.GetChannelIntentService;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.FileUtil;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.BrandViewPager;
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.brand.view.HorizontalLinearView;
import com.vellefen.brand.view.NotifyView;
import com.vellefen.brand.view.PagerSlidingTabStrip;
import com.vellefen.brand.view.SmoothScrollLinearLayout;
import com.vellefen.brand.widget.draggrid.WDismissListener;
import com.vellefen.brand.widget.draggrid.WPopWindow;
import com.vellefen.volley.VolleyManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品趣的主界面
 */
@SuppressLint("HandlerLeak")
public class BrandActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, DeleteNoteListener,
        IWXAPIEventHandler, TextClickListener, ShareResultListener {

    /**
     * Request codes that onActivityResult switches on: TAKE_PHOTO for the camera intent from
     * takePhoto, MESSAGE for MessageActivity opened from the sidebar message icon or the notify
     * bar.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;
    private static final int MESSAGE_REQUEST_CODE = 3;
    /**
     * Pager positions. getItem maps 0, 1 and 2 to three fixed fragment types and sends 3 and above
     * to getFragment; onNewIntent, onDeleteClick and the channel-order callback compare against or
     * jump to these values.
     */
    private static final int TAB_HOMEPAGE = 0;
    private static final int TAB_DISCOVER = 1;
    private static final int TAB_NEW = 2;
    private static final int TAB_HOT = 3;
    /**
     * The handler's message code; loadAccountInfo sends it after a profile response so the sidebar
     * is filled on the main thread.
     */
    private static final int USER_INFO = 1;
    private ImageView mAvatar, mRecommendUserIcon;
    private TextView mName, mMessageCountView, mTitleMessageCountView,
            mFriendsNewNotifyCountView;
    /**
     * Output file of the camera intent. takePhoto also commits it to preferences, and
     * onActivityResult reads it back from there when this field is empty.
     */
    private String mTakePhotoPath = "";
    /**
     * Index of the selected page, written only by PagerChange.onPageSelected and read by
     * onDeleteClick and the refresh menu entry in onName; it starts at 0, matching the first page.
     */
    private int CURRENT = 0;
    private ImageView mMessageBtn, mAddFriendBtn, mMovingBtn;

    private View mRightCover;
    private RelativeLayout mSideBar;
    private ImageView mRightChannelOrder;
    private PagerSlidingTabStrip mRightChannels;
    private NotifyReceiver mNotifyReceiver;

    private PushServiceConnection mConnection = null;
    private Intent mNotifyIntent = null;
    private HomePressReceiver mHomePressReceiver;
    private IntentFilter mHomePressFilter;
    /**
     * True after the home key or after back leaves to the home screen; onStart clears it. While it
     * is false, each NotifyReceiver broadcast cancels notification 102 two seconds later.
     */
    private boolean isHomeBack = false;
    private NotificationManager mNotificationManager;

    private SlidingPaneLayout mContainer;
    private RelativeLayout mRightLayout, mShowLeftBtn;
    private ImageView mMoreOptionsBtn;
    private NotifyView mNotifyLayout;
    private String[] moreStrings;

    private SmoothScrollLinearLayout mRootLayout;
    private RelativeLayout mPublishLayout;
    private LinearLayout mPublishShareContaienr;
    private TextView mPublishLabel;
    private ImageView mPublishImage, mPublishCancel, mPublishRespost;
    private ProgressBar mPublishProgress;
    private BrandViewPager mViewPager;
    /**
     * Fixed channels rebuilt as a new list on every parseChannelData call and merged ahead of the
     * custom channels whenever the adapter list is rebuilt.
     */
    private ArrayList<ChannelInfo> mFixedChannels;

    private ChannelPagerAdapter adapter;
    private ChannelsInfoReceiver mChannelsInfoReceiver;
    private BrandMoreDialog mMoreDialog;
    private HorizontalLinearView mPopupView;
    private PopupWindow mPopupWindow;
    private String mAvatarUrl = "";
    private EditNoteOptionDialog mCameraOptionDialog;
    private LeadCameraView mCameraLeadView;
    private Dialog mVersionDialog;

    /**
     * Last parsed notify list; processNotifyContent clears and refills it before handing it to
     * showNotifyView.
     */
    private List<NotifyMessage> mNotifies;
    /**
     * Three unread counters laid out as the comment in showNotifyView gives; the same array is
     * passed to MessageActivity and trimmed by hiddenNotifyLayout when that screen returns.
     */
    private int[] mMessageCounts;

    private PopupWindow wPopWindow;
    /**
     * Custom channels in the user's order; set by parseAllChannelData, replaced by the
     * channel-order popup, and handed back to that popup the next time it opens.
     */
    private ArrayList<ChannelInfo> mCustomChannels;

    /**
     * Main-thread handler shared by the whole screen: network callbacks post UI work here, and
     * every delayed task (lead view, badges, back-press window, share reset) is queued on it.
     * USER_INFO copies avatar and name from mUser and remembers the avatar url so onStart can spot
     * later changes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_INFO:
                    if (mUser != null) {
                        VolleyManager.loadImage(Util.adapterNoteUrl(mUser.getAvatar(), 3), VolleyManager.getImageListener(mAvatar, 2));
                        mName.setText(mUser.getName());
                        mAvatarUrl = mUser.getAvatar();
                    }
                    break;
            }
        }

    };

    private User mUser;

    /**
     * Jumps the pager to the page index in the hot_photo extra, defaulting to the first page; it
     * relies on onCreate having already created mViewPager.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("hot_photo", TAB_HOMEPAGE);
        mViewPager.setCurrentItem(type);
    }

    /**
     * Camera results continue only on RESULT_OK and choose between cropping and filtering the
     * photo; MessageActivity results decide whether the direct-message badge stays, and a
     * cancelled or data-less return counts as false, clearing every badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The field is empty when this instance is not the one that ran takePhoto; the
                    // path committed to preferences before the camera opened restores it.
                    if (TextUtils.isEmpty(mTakePhotoPath)) {
                        SharedPreferences preferences = getSharedPreferences("pinco_publis_note_cache_take_photo_path_key", 0);
                        mTakePhotoPath = preferences.getString("pinco_publis_note_cache_take_photo_path", "");
                    }
                    // Drops the Volley image cache and requests a collection before the next
                    // screen loads the full-size photo.
                    VolleyManager.clear();
                    System.gc();
                    // Util.needCut decides the route: true opens CutImageActivity marked as not
                    // changing the avatar, false goes straight to FilterActivity; both receive the
                    // same photo_path.
                    if (Util.needCut(mTakePhotoPath)) {
                        Intent intent = new Intent(this, CutImageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_change_avatar", false);
                        bundle.putString("photo_path", mTakePhotoPath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, FilterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("photo_path", mTakePhotoPath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case MESSAGE_REQUEST_CODE:
                boolean showDM = false;
                if (resultCode == RESULT_OK && data != null)
                    showDM = data.getBooleanExtra("message_result", false);
                hiddenNotifyLayout(showDM);
                break;
        }
    }

    /**
     * Order matters: initView must run before showCameraLead and showDraftNote, which add to or
     * fill the views it looks up, and before registerReceiver, whose broadcasts touch those views.
     * loadAdvertisement runs asynchronously, so openAdvertisementAcitivity decides only from what
     * an earlier launch cached; a newly fetched picture is shown on a later launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_activity_layout);
        moreStrings = VellefenPlusApplication.mContext.getResources().getStringArray(R.array.brand_options);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notification 102 on entry; onStart and NotifyReceiver cancel the same id.
        mNotificationManager.cancel(102);
        mNotifies = new ArrayList<NotifyMessage>();
        // Registers this activity with the share manager before any share helper can be called
        // from the more-options dialog.
        ShareManager.getInstance().registWeicatAppId(this);

        initView();
        initMoreDialog();
        registerReceiver();
        initService();
        checkVersion();
        showCameraLead();
        showDraftNote();
        loadAdvertisement();
        openAdvertisementAcitivity();
    }

    /**
     * Restores an unsent note left in SendNote: loads its cached state, shows a reduced preview,
     * slides the publish bar in and shows the cancel and retry buttons, which onClick maps to
     * discarding the draft and to publishNote.
     */
    private void showDraftNote() {
        SendNote sendNote = SendNote.getInstance();
        if (sendNote.needShowDraft()) {
            sendNote.loadCacheSendNote();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes every fourth pixel per side, so a 4000x3000 photo becomes a
            // 1000x750 preview, a sixteenth of the memory.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(sendNote.getFilePath(), options);
            mPublishImage.setImageBitmap(bitmap);
            mPublishLabel.setText(R.string.publish_note_uploading);
            showPublishLayout();
            mPublishLabel.setText("草稿");
            mPublishCancel.setVisibility(View.VISIBLE);
            mPublishRespost.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The camera lead appears only when its view reports it still needs showing and the slide tip
     * has already been dismissed (the preference is false), so the two hints never appear on the
     * same launch. It is pinned to the right edge with a 19 dp margin, raised above siblings, and
     * revealed after a short delay on the handler.
     */
    private void showCameraLead() {
        boolean needToShow = PreferenceManager.getDefaultSharedPreferences(BrandActivity.this).getBoolean(
                "pinco_show_slide_tip", true);
        mCameraLeadView = new LeadCameraView(this);
        if (mCameraLeadView.needShow() && !needToShow) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, Util.dpToPix(19), 0);
            mRightLayout.addView(mCameraLeadView.getContainerView(), params);
            mCameraLeadView.getContainerView().bringToFront();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mCameraLeadView.show();
                }

            }, 888);
        }
    }

    /**
     * Looks up every view, wires the sliding pane, the tab strip and the pager, then runs the
     * remaining init helpers. The adapter constructor parses the channel data, so mFixedChannels
     * and mCustomChannels are set once it returns. changeTab(0) logs the first page by hand
     * because ViewPager does not report the initially shown page through onPageSelected.
     */
    private void initView() {
        mRootLayout = (SmoothScrollLinearLayout) findViewById(R.id.brand_activity_smooth_container);
        mContainer = (SlidingPaneLayout) findViewById(R.id.brand_activity_container);
        mContainer.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View arg0, float arg1) {
            }

            @Override
            public void onPanelOpened(View arg0) {
                // While the pane is open the pager is told it is open and a cover view is shown
                // over it; tapping the cover closes the pane in onClick.
                if (mViewPager != null) {
                    mViewPager.setOpen(true);
                    mRightCover.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EOpenLeft");
                }
            }

            @Override
            public void onPanelClosed(View arg0) {
                if (mViewPager != null) {
                    mViewPager.setOpen(false);
                    mRightCover.setVisibility(View.GONE);
                }
            }
        });

        mSideBar = (RelativeLayout) findViewById(R.id.brand_activity_left_layout);
        ViewTreeObserver observer = mSideBar.getViewTreeObserver();
        // onGlobalLayout sizes the sidebar once the first layout pass has run and then removes
        // this listener.
        observer.addOnGlobalLayoutListener(this);

        mRightChannelOrder = (ImageView) findViewById(R.id.brand_activity_right_channels_order);
        mRightChannelOrder.setOnClickListener(this);

        mRightLayout = (RelativeLayout) findViewById(R.id.brand_activity_right_layout);
        mRightLayout.setOnClickListener(this);

        mRecommendUserIcon = (ImageView) findViewById(R.id.brand_activity_left_add_friends_new_icon);
        mShowLeftBtn = (RelativeLayout) findViewById(R.id.brand_activity_right_show_left_btn);
        mShowLeftBtn.setOnClickListener(this);
        View mSearchBtn = findViewById(R.id.brand_activtiy_right_search_btn);
        mSearchBtn.setOnClickListener(this);
        View mTakePhotoBtn = findViewById(R.id.brand_activtiy_right_take_photo_btn);
        mTakePhotoBtn.setOnClickListener(this);
        mMoreOptionsBtn = (ImageView) findViewById(R.id.brand_activtiy_option_btn);
        mMoreOptionsBtn.setOnClickListener(this);

        mRightChannels = (PagerSlidingTabStrip) findViewById(R.id.brand_activity_right_tab_layout);
        mRightChannels.setTypeface(Typeface.DEFAULT, 0);
        mRightChannels.setTextSelectedColor(getResources().getColor(R.color.tab_text_color_select));
        mRightCover = findViewById(R.id.brand_activity_right_cover);
        mRightCover.setOnClickListener(this);
        mViewPager = (BrandViewPager) findViewById(R.id.brand_activity_right_viewpager);
        adapter = new ChannelPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRightChannels.setViewPager(mViewPager);
        mRightChannels.setOnPageChangeListener(new PagerChange());
        // Tapping a tab refreshes that tab's fragment; see mChannelTabClickListener.
        mRightChannels.setTitleTabClickListener(mChannelTabClickListener);
        mRightChannels.setOnScrollStateListener(new PagerSlidingTabStrip.OnScrollStateListener() {
            @Override
            public void onScrollToLeftEdge() {
            }

            @Override
            public void onScrollToRightEdge() {
                // The right-edge shadow hints at more tabs, so it disappears only when the strip
                // is scrolled fully right and returns when it moves away.
                findViewById(R.id.brand_activity_right_more_shadow).setVisibility(View.GONE);
            }

            @Override
            public void onScrollToMiddle() {
                findViewById(R.id.brand_activity_right_more_shadow).setVisibility(View.VISIBLE);
            }
        });

        showChannelCustomNotice();

        changeTab(0);

        initSiderBar();
        initPublishLayout();
        initCameraOptionDialog();
        loadAccountInfo();
        initNotifyLayout();
    }

    /**
     * 显示频道定制提醒
     */
    private void showChannelCustomNotice() {
        // The preference defaults to true and is written false only when the channel-order button
        // is tapped, so the notice shows on every launch until then.
        View channelCustomNotice = findViewById(R.id.brand_activity_right_channels_notice);
        boolean showNotice = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pinco_channel_custom_notice", true);
        if (showNotice) {
            channelCustomNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将读取的固定频道json，存储在mFixedChannels中，并返回
     */
    private ArrayList<ChannelInfo> parseChannelData() {
        // A fresh list on every call, so earlier results are dropped and the field always reflects
        // the raw file.
        mFixedChannels = new ArrayList<ChannelInfo>();
        if (mFixedChannels.isEmpty()) {
            // Reads a JSON array from the raw resource; a parse failure leaves the list empty,
            // otherwise each entry becomes one ChannelInfo in file order.
            String fileContent = FileUtil.stringFromRawFile(this, R.raw.default_fixed_channels);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(fileContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    ChannelInfo channelInfo = new ChannelInfo(jsonObject);
                    mFixedChannels.add(channelInfo);
                }
            }
        }
        return mFixedChannels;
    }

    /**
     * 读取缓存的全部频道（没有缓存时读默认频道），排序后存入mCustomChannels，返回固定频道加已选频道
     */
    private ArrayList<ChannelInfo> parseAllChannelData() {
        ArrayList<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
        JSONArray jsonArray;
        // Fallback chain: the cached all_channel file's response array; on any exception (no file,
        // bad JSON, missing key) the raw default list; if that also fails, an empty array, leaving
        // no custom channels to sort.
        try {
            jsonArray = new JSONObject(CacheFileManager.getInstance().loadCacheDataFromFile("all_channel")).getJSONArray("response");
        } catch (Exception e) {
            try {
                jsonArray = new JSONArray(FileUtil.stringFromRawFile(this, R.raw.default_custom_channels));
            } catch (JSONException je) {
                jsonArray = new JSONArray();
            }
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            channelInfos.add(new ChannelInfo(jsonArray.optJSONObject(i)));
        }
        // Sorting happens before the merge, so the user's saved order is the order the merge
        // receives.
        mCustomChannels = sortCustomChannels(channelInfos);
        return Util.mergeChannelInfos(parseChannelData(), mCustomChannels);
    }

    /**
     * 排序customchannels
     *
     * @param channelInfos customChannels
     * @return 排序后的频道
     */
    private ArrayList<ChannelInfo> sortCustomChannels(ArrayList<ChannelInfo> channelInfos) {
        // The preference holds channel ids separated by commas and defaults to the string
        // 1,2,3,4,5,6; a stored empty string skips the reordering and keeps the source order.
        String idOrder = PreferenceManager.getDefaultSharedPreferences(this).getString("custom_channels_order", "1,2,3,4,5,6");
        if (!TextUtils.isEmpty(idOrder)) channelInfos = Util.orderAndSortChannelIDs(channelInfos, idOrder);
        return channelInfos;
    }

    private void initNotifyLayout() {
        // Allocates the three counters; this must happen before any notify content reaches
        // showNotifyView or hiddenNotifyLayout.
        mMessageCounts = new int[3];
        mNotifyLayout = (NotifyView) findViewById(R.id.brand_activity_right_notify_layout);
        mNotifyLayout.setOnClickListener(this);
        mMessageCountView = (TextView) findViewById(R.id.brand_activity_left_message_count);
        mTitleMessageCountView = (TextView) findViewById(R.id.brand_activity_right_title_notify_num);
        mFriendsNewNotifyCountView = (TextView) findViewById(R.id.brand_activity_left_moving_new_icon);
    }

    /**
     * Cancel and retry start invisible; they are shown only for a restored draft and after an
     * upload or create failure.
     */
    private void initPublishLayout() {
        mPublishLayout = (RelativeLayout) findViewById(R.id.brand_activity_send_note_progress_layout);
        mPublishShareContaienr = (LinearLayout) findViewById(R.id.brand_activity_send_note_progress_layout_share_container);
        mPublishLabel = (TextView) findViewById(R.id.brand_activity_send_note_progress_layout_label);
        mPublishImage = (ImageView) findViewById(R.id.brand_activity_send_note_progress_layout_image);
        mPublishCancel = (ImageView) findViewById(R.id.brand_activity_send_note_progress_layout_cancel);
        mPublishCancel.setOnClickListener(this);
        mPublishCancel.setVisibility(View.INVISIBLE);
        mPublishRespost = (ImageView) findViewById(R.id.brand_activity_send_note_progress_layout_repost);
        mPublishRespost.setOnClickListener(this);
        mPublishRespost.setVisibility(View.INVISIBLE);
        mPublishProgress = (ProgressBar) findViewById(R.id.brand_activity_send_note_progress_layout_progress);
    }

    private void initSiderBar() {
        mAvatar = (ImageView) findViewById(R.id.brand_activity_left_avatar);
        mAvatar.setOnClickListener(this);
        mName = (TextView) findViewById(R.id.brand_activity_left_name);
        mMessageBtn = (ImageView) findViewById(R.id.brand_activity_left_message_icon);
        mMessageBtn.setOnClickListener(this);
        mAddFriendBtn = (ImageView) findViewById(R.id.brand_activity_left_add_friends_icon);
        mAddFriendBtn.setOnClickListener(this);
        mMovingBtn = (ImageView) findViewById(R.id.brand_activity_left_moving_icon);
        mMovingBtn.setOnClickListener(this);
    }

    /**
     * Builds the per-note options dialog. Token-based targets share only when a token is bound,
     * otherwise they open BindSharePlatformActivity; app-based targets first check that the target
     * package is installed and toast otherwise. Shared images are bitmap snapshots of the tapped
     * view in RGB_565, two bytes per pixel and no alpha. Delete reports back through this
     * activity's DeleteNoteListener, and the dialog is hidden after every choice.
     */
    private void initMoreDialog() {
        mMoreDialog = new BrandMoreDialog(this);
        mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {
            @Override
            public void onClick(int tag, Note note, View view) {
                switch (tag) {
                    case BrandMoreDialog.SINA:
                        // A token equal to the text null counts as unbound, just like an empty
                        // one.
                        if (!TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken()) && !StaticCache.mCurrentAccount.getSinaAccessToken().equals("null")) {
                            MoreActionUtil.shareToSina(BrandActivity.this, note, Util.viewToBitMap(view, Bitmap.Config.RGB_565), BrandActivity.this, true);
                        } else {
                            Intent intent = new Intent(BrandActivity.this, BindSharePlatformActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case BrandMoreDialog.WEICAT:
                        if (Util.isAppInstalled("com.tencent.mm")) {
                            MoreActionUtil.shareToWeicat(BrandActivity.this, note, Util.viewToBitMap(view, Bitmap.Config.RGB_565), BrandActivity.this);
                        } else {
                            Toast.makeText(BrandActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.QQZONE:
                        if (!TextUtils.isEmpty(StaticCache.mCurrentAccount.getQzoneToken()) && !StaticCache.mCurrentAccount.getQzoneToken().equals("null")) {
                            MoreActionUtil.shareToQzone(BrandActivity.this, note, view, BrandActivity.this);
                        } else {
                            Intent intent = new Intent(BrandActivity.this, BindSharePlatformActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case BrandMoreDialog.INSTAGRAM:
                        if (Util.isAppInstalled("com.instagram.android")) {
                            MoreActionUtil.shareToInstagram(BrandActivity.this, Util.viewToBitMap(view, Bitmap.Config.RGB_565), true);
                        } else {
                            Toast.makeText(BrandActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.DELETE:
                        MoreActionUtil.deleteNote(BrandActivity.this, note, BrandActivity.this);
                        break;
                    case BrandMoreDialog.REPORT:
                        MoreActionUtil.reportNote(BrandActivity.this, note);
                        break;
                }
                mMoreDialog.hidden();
            }
        });
    }

    /**
     * The dialog's first action (onRemove) opens the camera and its second (onEdit) the album,
     * matching the labels onClick passes when it shows the dialog; both dismiss the dialog first.
     */
    private void initCameraOptionDialog() {
        mCameraOptionDialog = new EditNoteOptionDialog(this);
        mCameraOptionDialog.changeSpColor(Color.rgb(17, 217, 191));
        mCameraOptionDialog.setEditOptionDialogClickListener(new EditNoteOptionDialog.EditOptionDialogClickListener() {
            @Override
            public void onRemove() {
                mCameraOptionDialog.dismiss();
                takePhoto();
            }

            @Override
            public void onEdit() {
                mCameraOptionDialog.dismiss();
                takeLibrary();
            }
        });
    }

    /**
     * Both receivers registered here live until onDestroy, unlike the channel receiver, which
     * lives only from onStart to onStop.
     */
    private void registerReceiver() {
        registerNotifyReceiver();
        registerHomePressReceiver();
    }

    /**
     * Receives notify broadcasts carrying the unread JSON and the friends-feed count; see
     * NotifyReceiver.
     */
    private void registerNotifyReceiver() {
        mNotifyReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter("pinco_notify_receiver_key");
        registerReceiver(mNotifyReceiver, filter);
    }

    /**
     * One receiver serves two actions: the system dialog close broadcast, used to detect the home
     * key, and the publish action that starts an upload.
     */
    private void registerHomePressReceiver() {
        mHomePressReceiver = new HomePressReceiver();
        mHomePressFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomePressFilter.addAction("pinco_publish_note_receiver_key");
        registerReceiver(mHomePressReceiver, mHomePressFilter);
    }

    /**
     * startService keeps the service running after onDestroy unbinds; the binding carries no calls
     * because PushServiceConnection ignores both callbacks.
     */
    private void initService() {
        mConnection = new PushServiceConnection();
        mNotifyIntent = new Intent("com.vellefen.brand.service.NotifyService");
        // The app's own service: Android 5 and later start a service only by an explicit intent.
        mNotifyIntent.setPackage(getPackageName());
        startService(mNotifyIntent);
        bindService(mNotifyIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the first page logs an analytics event; the other positions do nothing.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EHomeOpen");
                break;
            case 1:
                break;
            case 2:
                break;
            case TAB_HOT:
                break;
        }
    }

    /**
     * Fetches the start-page advertisement. onSuccess reads the url of the previously cached
     * response (empty if none), parses the new response, and builds loadUrl by appending
     * -android.jpg to the new url, so url x becomes x-android.jpg. With show set to 1, it
     * downloads when no picture file exists, or else when the cached url differs from loadUrl. The
     * new response is then cached, or an empty string if it failed to parse, and
     * openAdvertisementAcitivity reads it on the next launch.
     */
    private void loadAdvertisement() {
        RequestResponse response = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                String beforeResponse;
                String beforeUrl = "";
                try {
                    beforeResponse = CacheFileManager.getInstance().loadCacheDataFromFile("advertisement_url");
                    beforeUrl = new JSONObject(beforeResponse).optString("url");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String newResponse = "";
                String newUrl = "";
                boolean show = false;
                try {
                    JSONObject object = new JSONObject(result).optJSONObject("response");
                    newResponse = object.toString();
                    newUrl = object.optString("url");
                    if (object.optInt("show") == 1)
                        show = true;
                    else
                        show = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                File file = new File(CONSTANT.ADVERTISEMENT_PICTURE_PATH);
                String loadUrl = TextUtils.isEmpty(newUrl) ? "" : newUrl + "-android.jpg";

                if (!file.exists() && show) {
                    if (!TextUtils.isEmpty(loadUrl)) {
                        final String s = loadUrl;
                        // Volley's ImageLoader must be called from the main thread, so the
                        // download is posted to the handler rather than started from the network
                        // callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadAdvertisementPicture(s);
                                handler.removeCallbacks(this);
                            }
                        });
                    }
                } else if (beforeUrl != null && !TextUtils.isEmpty(newUrl) && !beforeUrl.equals(loadUrl) && show) {
                    final String s = loadUrl;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAdvertisementPicture(s);
                            handler.removeCallbacks(this);
                        }
                    });
                }
                CacheFileManager.getInstance().cacheDataToFile("advertisement_url", newResponse);
            }

            @Override
            public void onSocketTimeout() {
            }

            @Override
            public void onError() {
            }
        };
        RequestImplements.getInstance().getStartPageUrl(new Request(this, response));
    }

    /**
     * Skips an empty url or the text null. Volley may first answer with an immediate response
     * holding no bitmap, so only a response with a real bitmap is written, through Util.saveBitmap
     * under CONSTANT.PICTURE_PATH with the name advertisement; errors are ignored.
     */
    private void loadAdvertisementPicture(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            VolleyManager.loadImage(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response != null && response.getBitmap() != null) {
                        Util.saveBitmap(response.getBitmap(), CONSTANT.PICTURE_PATH, "advertisement");
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    /**
     * Opens AdvertisementActivity with a fade-in only when the cached response has show equal to 1
     * and the picture file exists; a missing or unreadable cache leaves show false and skips it.
     */
    private void openAdvertisementAcitivity() {
        boolean show = false;
        try {
            String beforeResponse = CacheFileManager.getInstance().loadCacheDataFromFile("advertisement_url");
            if (new JSONObject(beforeResponse).optInt("show") == 1) {
                show = true;
            } else {
                show = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        File advertisementFile = new File(CONSTANT.ADVERTISEMENT_PICTURE_PATH);
        if (advertisementFile.exists() && show) {
            Intent intent = new Intent(this, AdvertisementActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.alpha_0_100, R.anim.keep_state);
        }
    }

    /**
     * Requests the current user's own profile (the same id as viewer and target). On success it
     * builds mUser, copies avatar and name into the current account and writes them to the
     * database, then signals the handler; the handler is signalled even without a user object,
     * because it checks mUser itself. A response with no response object throws
     * NullPointerException, which is swallowed. Each socket timeout issues the same request again
     * with this same callback.
     */
    private void loadAccountInfo() {
        RequestResponse response = new RequestResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result).optJSONObject("response");
                    if (!object.isNull("user")) {
                        JSONObject userObject = object.optJSONObject("user");
                        mUser = new User(userObject);
                        DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
                        StaticCache.mCurrentAccount.setAvatar(mUser.getAvatar());
                        StaticCache.mCurrentAccount.setName(mUser.getName());
                        dbm.update(StaticCache.mCurrentAccount, 7);
                        dbm.update(StaticCache.mCurrentAccount, 8);
                        dbm.close();
                    }
                    Message msg = handler.obtainMessage(USER_INFO);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onSocketTimeout() {
                RequestImplements.getInstance().getUserProfile(StaticCache.mUserId, StaticCache.mUserId, 1, new Request(BrandActivity.this, this));
            }

            @Override
            public void onError() {
            }
        };
        RequestImplements.getInstance().getUserProfile(StaticCache.mUserId, StaticCache.mUserId, 1, new Request(this, response));
    }

    /**
     * Clears SendNote so the new photo starts a fresh note, makes sure the picture folder exists,
     * and names the file from Util.nowTime with a .jpeg suffix. The path is committed
     * synchronously to preferences before the camera starts, so onActivityResult can still find it
     * when the field is empty; the camera writes into that file through EXTRA_OUTPUT.
     */
    private void takePhoto() {
        SendNote.getInstance().reset();
        File folder = new File(CONSTANT.PICTURE_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        VolleyManager.clear();
        String photoName = Util.nowTime() + ".jpeg";
        File fileTemp = new File(CONSTANT.PICTURE_PATH, photoName);
        mTakePhotoPath = fileTemp.getAbsolutePath();
        SharedPreferences preferences = getSharedPreferences("pinco_publis_note_cache_take_photo_path_key", 0);
        preferences.edit().putString("pinco_publis_note_cache_take_photo_path", mTakePhotoPath).commit();
        Uri pictureUriTemp = Uri.fromFile(fileTemp);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComCamera");
    }

    /**
     * Also resets SendNote, then hands off to AlbumsActivity without waiting for a result.
     */
    private void takeLibrary() {
        SendNote.getInstance().reset();
        Intent intent = new Intent(this, AlbumsActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComAlbum");
    }

    /**
     * Public entry for showing the options dialog for a note; a null note is ignored.
     */
    public void showMoreDialog(Note note, View view) {
        if (mMoreDialog != null && note != null) {
            mMoreDialog.show(note, view);
        }
    }

    /**
     * Shows the friends-feed badge for a positive count, capped at 99, with wider padding for two
     * digits: 150 shows 99 with 10/7 dp horizontal padding, 5 shows 5 with 5/3 dp. Zero or
     * negative counts leave the badge unchanged.
     */
    private void showFriendsNotify(int count) {
        if (count > 0) {
            if (count > 99) mFriendsNewNotifyCountView.setText("99");
            else mFriendsNewNotifyCountView.setText(String.valueOf(count));

            if (count > 9) {
                mFriendsNewNotifyCountView.setPadding(Util.dpToPix(this, 10), Util.dpToPix(this, 1),
                        Util.dpToPix(this, 7), Util.dpToPix(this, 1));
            } else {
                mFriendsNewNotifyCountView.setPadding(Util.dpToPix(this, 5), Util.dpToPix(this, 1),
                        Util.dpToPix(this, 3), Util.dpToPix(this, 1));
            }

            if (mFriendsNewNotifyCountView.getVisibility() != View.VISIBLE)
                mFriendsNewNotifyCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties and hides the friends-feed badge; called when the feed is opened.
     */
    private void hiddenFriendsNotify() {
        mFriendsNewNotifyCountView.setText("");
        if (mFriendsNewNotifyCountView.getVisibility() != View.INVISIBLE)
            mFriendsNewNotifyCountView.setVisibility(View.INVISIBLE);
    }

    /**
     * Parses a JSON array of notify items, skipping empty input and the text null. The list is
     * cleared first, so a parse failure hands showNotifyView an empty list, which zeroes the
     * counters without touching the views.
     */
    private void processNotifyContent(String content) {
        if (!TextUtils.isEmpty(content) && !content.equals("null")) {
            mNotifies.clear();
            try {
                JSONArray array = new JSONArray(content);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    NotifyMessage message = new NotifyMessage(array.optJSONObject(i));
                    mNotifies.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showNotifyView(mNotifies);
        }
    }

    /**
     * Rebuilds the counters from the list: type 2 goes to slot 0 with the like row; types 1 and 3
     * to slot 1 with the follow and mention rows; 5, 6 and 13 to slot 1 and the comment total; 9
     * to slot 2 with the DM row; 10 only to the recommended-friends total; other types are
     * ignored. Every type except 10 adds to the badge total. For example, likes 3 and DM 120 make
     * a total of 123, shown as 99 with the two-digit padding. The notify bar fades out six seconds
     * later if it is still visible.
     */
    private void showNotifyView(List<NotifyMessage> notifies) {
        // 未读数：0 喜欢，1 关注/提到/评论，2 私信
        for (int i = 0; i < mMessageCounts.length; i++) {
            mMessageCounts[i] = 0;
        }
        int message = 0;
        int sinaFriends = 0;
        int comment = 0;
        StaticCache.changeSettingConf();
        for (NotifyMessage notify : notifies) {
            switch (notify.getType()) {
                case 2:
                    mNotifyLayout.showLikeLayout(notify.getCount());
                    message += notify.getCount();
                    mMessageCounts[0] += notify.getCount();
                    break;
                case 3:
                    mNotifyLayout.showMentionLayout(notify.getCount());
                    message += notify.getCount();
                    mMessageCounts[1] += notify.getCount();
                    break;
                case 1:
                    mNotifyLayout.showFollowLayout(notify.getCount());
                    message += notify.getCount();
                    mMessageCounts[1] += notify.getCount();
                    break;
                case 9:
                    mNotifyLayout.showDmLayout(notify.getCount());
                    message += notify.getCount();
                    mMessageCounts[2] += notify.getCount();
                    break;
                case 10:
                    sinaFriends += notify.getCount();
                    break;
                case 5:
                    comment += notify.getCount();
                    message += notify.getCount();
                    mMessageCounts[1] += notify.getCount();
                    break;
                case 6:
                    comment += notify.getCount();
                    message += notify.getCount();
                    mMessageCounts[1] += notify.getCount();
                    break;
                case 13:
                    comment += notify.getCount();
                    message += notify.getCount();
                    mMessageCounts[1] += notify.getCount();
                    break;
            }
            // This block runs inside the loop with the totals so far, so after the last item the
            // views show the full sums, and each pass queues its own delayed hide.
            mNotifyLayout.showCommentLayout(comment);
            if (message > 0) {
                Animation messageShow = AnimationUtils.loadAnimation(this, R.anim.new_message_show);
                mNotifyLayout.startAnimation(messageShow);
                mNotifyLayout.setVisibility(View.VISIBLE);
                mMessageCountView.setVisibility(View.VISIBLE);
                mTitleMessageCountView.setVisibility(View.VISIBLE);
                if (message > 99) {
                    mMessageCountView.setText("99");
                    mTitleMessageCountView.setText("99");
                } else {
                    mMessageCountView.setText(String.valueOf(message));
                    mTitleMessageCountView.setText(String.valueOf(message));
                }
                if (message > 9) {
                    mMessageCountView.setPadding(Util.dpToPix(this, 10),
                            Util.dpToPix(this, 1), Util.dpToPix(this, 7),
                            Util.dpToPix(this, 1));
                    mTitleMessageCountView.setPadding(Util.dpToPix(this, 10),
                            Util.dpToPix(this, 1), Util.dpToPix(this, 7),
                            Util.dpToPix(this, 1));
                } else {
                    mMessageCountView.setPadding(Util.dpToPix(this, 5),
                            Util.dpToPix(this, 1), Util.dpToPix(this, 3),
                            Util.dpToPix(this, 1));
                    mTitleMessageCountView.setPadding(Util.dpToPix(this, 5),
                            Util.dpToPix(this, 1), Util.dpToPix(this, 3),
                            Util.dpToPix(this, 1));
                }
            } else {
                mNotifyLayout.setVisibility(View.INVISIBLE);
                mMessageCountView.setVisibility(View.INVISIBLE);
                mMessageCountView.setText("");
                mTitleMessageCountView.setVisibility(View.INVISIBLE);
                mTitleMessageCountView.setText("");
            }
            if (sinaFriends > 0)
                mRecommendUserIcon.setVisibility(View.VISIBLE);
            else
                mRecommendUserIcon.setVisibility(View.INVISIBLE);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNotifyLayout.getVisibility() != View.INVISIBLE) {
                        Animation messageDismiss = AnimationUtils.loadAnimation(BrandActivity.this, R.anim.new_message_dismiss);
                        mNotifyLayout.startAnimation(messageDismiss);
                        mNotifyLayout.setVisibility(View.INVISIBLE);
                    }
                    handler.removeCallbacks(this);
                }
            }, 6000);
        }
    }

    /**
     * Shared entry for the publish broadcast and the retry button; both restart from the photo
     * upload.
     */
    private void publishNote() {
        uploadNote();
    }

    /**
     * Step one of publishing: shows a reduced preview with the uploading label, slides the bar in
     * (which resets progress to 0), and uploads the photo through SendNote, reporting to
     * UploadNoteResponse.
     */
    private void uploadNote() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(SendNote.getInstance().getFilePath(), options);
        mPublishImage.setImageBitmap(bitmap);
        mPublishLabel.setText(R.string.publish_note_uploading);
        showPublishLayout();
        SendNote.getInstance().uploadPhoto(this, new UploadNoteResponse());
    }

    /**
     * Step two, called only after a successful upload has stored the note id and photo url in
     * SendNote; CreateNoteResponse continues the chain.
     */
    private void createNote() {
        SendNote.getInstance().sendNote(this, new CreateNoteResponse());
    }

    /**
     * Step three. The share types are copied first because every PublishShareListener callback
     * removes the head of SendNote's own list; iterating the copy keeps the index loop stable.
     * Each target except type 3 gets a 28 dp status icon, and each share gets its own listener.
     * With no targets, the bar is reset after a short delay and the first page is refreshed.
     */
    private void shareNoteToPlatforms() {
        CopyOnWriteArrayList<BindInfo> temp = SendNote.getInstance().getShareTypes();
        CopyOnWriteArrayList<BindInfo> infos = new CopyOnWriteArrayList<BindInfo>();
        for (int i = 0; i < temp.size(); i++)
            infos.add(temp.get(i));
        if (infos != null && infos.size() > 0) {
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                BindInfo info = infos.get(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dpToPix(28), Util.dpToPix(28));
                params.setMargins(Util.dpToPix(6), 0, 0, 0);
                if (info.getType() != 3) {
                    ImageView view = getShareIcon(info.getType());
                    mPublishShareContaienr.addView(view, params);
                }
                switch (info.getType()) {
                    case 1:
                        MoreActionUtil.shareToSina(BrandActivity.this, SendNote.getInstance().getPlusTagsWithoutAddress(), SendNote.getInstance().getPasterName(), SendNote.getInstance().getNoteId(), SendNote
                                .getInstance().getPhotoUrl(), SendNote.getInstance().getContent(), Util.getShareBitmap(SendNote.getInstance().getmShareFilePath()), new PublishShareListener(), true);
                        break;
                    case 3:
                        MoreActionUtil.shareMinePictureToFriendsCycle(Util.getShareBitmap(SendNote.getInstance().getmShareFilePath()), new PublishShareListener());
                        break;
                    case 4:
                        MoreActionUtil.shareToQZoneUpload(BrandActivity.this, SendNote.getInstance().getmShareFilePath(), "Pinco分享",
                                SendNote.getInstance().getContent(), SendNote.getInstance().getNoteId(), StaticCache.mUserId, new PublishShareListener());
                        break;
                }
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hiddenPublishLayout();
                    SendNote.getInstance().publishNoteFinish();
                    SendNote.getInstance().reset();
                    mPublishImage.setImageBitmap(null);
                    mPublishLabel.setText("");
                    mPublishCancel.setVisibility(View.INVISIBLE);
                    mPublishRespost.setVisibility(View.INVISIBLE);
                    mPublishShareContaienr.removeAllViews();
                    adapter.getChannelFragment(0).refresh();
                }
            }, 333);
        }
    }

    /**
     * The icon is tagged with its type as an Integer, and findViewWithTag compares with equals, so
     * PublishShareListener.onSuccess can find it by the same int and mark it selected. Types other
     * than 1 and 4 get no image.
     */
    private ImageView getShareIcon(int type) {
        ImageView view = new ImageView(this);
        view.setTag(type);
        switch (type) {
            case 1:
                view.setImageResource(R.drawable.compose_share_icon_sina_selector);
                break;
            case 4:
                view.setImageResource(R.drawable.compose_share_icon_qqzone_selector);
                break;
        }
        view.setSelected(false);
        return view;
    }

    /**
     * Makes the bar visible, zeroes its progress and asks the root layout to scroll to minus
     * (current Y plus 32 dp); from Y 0 on a screen where 32 dp is 64 px, that is smoothTo(0, -64).
     */
    private void showPublishLayout() {
        mPublishLayout.setVisibility(View.VISIBLE);
        mPublishProgress.setProgress(0);
        final float before = mRootLayout.getY();
        float after = before + Util.dpToPix(32);
        mRootLayout.smoothTo(0, -(int) after);
    }

    /**
     * Scrolls the root back to 0 before hiding the bar, reversing showPublishLayout.
     */
    private void hiddenPublishLayout() {
        mRootLayout.smoothTo(0, 0);
        mPublishLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * With showDm true, both badges show only the DM count and the other two slots are zeroed:
     * counts {2, 5, 4} become badges of 4 and counts {0, 0, 4}. Otherwise both badges are removed
     * from layout with GONE and every slot is zeroed. Badge visibility is never turned on here.
     */
    private void hiddenNotifyLayout(boolean showDm) {
        if (showDm) {
            mTitleMessageCountView.setText(String.valueOf(mMessageCounts[2]));
            mMessageCountView.setText(String.valueOf(mMessageCounts[2]));
            mMessageCounts[0] = 0;
            mMessageCounts[1] = 0;
        } else {
            mTitleMessageCountView.setVisibility(View.GONE);
            mMessageCountView.setVisibility(View.GONE);
            for (int i = 0; i < mMessageCounts.length; i++)
                mMessageCounts[i] = 0;
        }
    }

    /**
     * Sends the installed versionCode to the server. A forceupdate of 1 shows a dialog that cannot
     * be skipped; otherwise an uptodate of 0 shows an optional one, and any other reply shows
     * nothing. Dialogs are posted to the handler because the callback is not assumed to be on the
     * main thread. If the package info lookup fails, no request is sent.
     */
    private void checkVersion() {
        int versionCode;
        try {
            PackageInfo info = getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            RequestResponse response = new RequestResponse() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result).optJSONObject("response");
                        int uptodate = object.optInt("uptodate");
                        final int force = object.optInt("forceupdate");
                        final String tips = object.optString("tips");
                        if (force == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showUpdataDialog(tips, true);
                                }
                            });
                        } else {
                            if (uptodate == 0) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdataDialog(tips, false);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSocketTimeout() {
                }

                @Override
                public void onError() {
                }
            };
            RequestImplements.getInstance().checkVersion(versionCode, new Request(this, response));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons share one VersionClickListener carrying isForce. The key listener returns true
     * for every key, so back cannot close the dialog and a button must be used. The window is
     * transparent, not full screen, and keeps the soft keyboard hidden.
     */
    private void showUpdataDialog(String tips, boolean isForce) {
        View view = LayoutInflater.from(this).inflate(R.layout.version_up_to_date_dialog, null);
        view.findViewById(R.id.version_up_to_date_dialog_cancel).setOnClickListener(new VersionClickListener(isForce));
        view.findViewById(R.id.version_up_to_date_dialog_ok).setOnClickListener(new VersionClickListener(isForce));
        TextView textView = (TextView) view.findViewById(R.id.version_up_to_date_dialog_desc);
        textView.setText(tips);
        view.setOnClickListener(this);
        mVersionDialog = new Dialog(this, R.style.fullscreendialog);
        mVersionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        Window window = mVersionDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.fullscreendialog_animation);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mVersionDialog.setContentView(view);
        mVersionDialog.show();
    }

    /**
     * OK starts the APK download; cancel on a forced update finishes this activity with
     * RESULT_CANCELED; in every case the dialog is cancelled afterwards, so a non-forced cancel
     * only closes it.
     */
    private class VersionClickListener implements View.OnClickListener {
        public boolean isForce = false;

        public VersionClickListener(boolean isForce) {
            this.isForce = isForce;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.version_up_to_date_dialog_ok) Util.DownloadNewApk(BrandActivity.this);
            else if (v.getId() == R.id.version_up_to_date_dialog_cancel && isForce) {
                BrandActivity.this.setResult(RESULT_CANCELED);
                BrandActivity.this.finish();
            }
            mVersionDialog.cancel();
        }
    }

    /**
     * A new receiver per onStart, unregistered and nulled in onStop.
     */
    private void registerChannelInfoReceiver() {
        mChannelsInfoReceiver = new ChannelsInfoReceiver();
        IntentFilter filter = new IntentFilter("com.vellefen.brand.CHANNEL_INFO_OK");
        registerReceiver(mChannelsInfoReceiver, filter);
    }

    /**
     * After a delay, replays the last notify content cached in preferences, so badges reflect it
     * on every return to the screen. The slide tip is shown on each resume until its popup is
     * dismissed, because only that dismissal writes the preference false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String notifyContent = getSharedPreferences("pinco_notify_cache_count_key", 0).getString("pinco_notify_cache_content", "");
                if (!TextUtils.isEmpty(notifyContent)) {
                    processNotifyContent(notifyContent);
                }
            }

        }, 1888);
        boolean needToShow = PreferenceManager.getDefaultSharedPreferences(BrandActivity.this).getBoolean(
                "pinco_show_slide_tip", true);
        if (needToShow) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showSlideTip();
                }

            }, 200);
        }
    }

    /**
     * Resets the home flag and clears notification 102. The avatar is reloaded only after the
     * profile has loaded once (mUser and mAvatarUrl are set) and the account's avatar url now
     * differs from the one last shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isHomeBack = false;
        mNotificationManager.cancel(102);
        if (StaticCache.mCurrentAccount != null && mUser != null && !TextUtils.isEmpty(mAvatarUrl)) {
            if (!mAvatarUrl.equals(StaticCache.mCurrentAccount.getAvatar())) {
                mAvatarUrl = StaticCache.mCurrentAccount.getAvatar();
                VolleyManager.loadImage(Util.adapterNoteUrl(mAvatarUrl, 3), VolleyManager.getImageListener(mAvatar, 1));
            }
        }
        // The channel receiver lives from onStart to onStop. It is registered before the channel
        // service starts, so a "com.vellefen.brand.CHANNEL_INFO_OK" broadcast sent from then on
        // reaches it while the screen is visible.
        registerChannelInfoReceiver();
        requestAllChannels();
    }

    /**
     * The local popup shadows the field of the same name. Being focusable and touchable outside,
     * it closes on any outside tap, and closing it commits the preference false, which stops
     * onResume from showing it again and lets showCameraLead run on later launches.
     */
    private void showSlideTip() {
        ImageView tip = new ImageView(this);
        tip.setImageResource(R.drawable.sliding_tip);
        PopupWindow mPopupWindow = new PopupWindow(tip, Util.dpToPix(294), Util.dpToPix(203));
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mRightLayout, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(BrandActivity.this);
                defaultPreference.edit().putBoolean("pinco_show_slide_tip", false).commit();
            }
        });
    }

    /**
     * The service's results come back as the channel broadcast, handled by ChannelsInfoReceiver
     * while the screen is started.
     */
    private void requestAllChannels() {
        Intent channelServiceIntent = new Intent(BrandActivity.this, GetChannelIntentService.class);
        startService(channelServiceIntent);
    }

    /**
     * Nulling the field makes a second onStop skip the unregister call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mChannelsInfoReceiver != null) {
            unregisterReceiver(mChannelsInfoReceiver);
            mChannelsInfoReceiver = null;
        }
    }

    /**
     * Routes taps from the sidebar, the title bar, the publish bar, the notify bar and the pane
     * cover by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides both buttons and restarts the whole chain from the upload, reusing what
            // is in SendNote.
            case R.id.brand_activity_send_note_progress_layout_repost:
                mPublishCancel.setVisibility(View.INVISIBLE);
                mPublishRespost.setVisibility(View.INVISIBLE);
                MobclickAgent.onEvent(this, "EDraftRetry");
                publishNote();
                break;
            // Discarding runs the same reset as a finished share, apart from the page refresh.
            case R.id.brand_activity_send_note_progress_layout_cancel:
                MobclickAgent.onEvent(this, "EDraftDelete");
                hiddenPublishLayout();
                SendNote.getInstance().publishNoteFinish();
                SendNote.getInstance().reset();
                mPublishImage.setImageBitmap(null);
                mPublishLabel.setText("");
                mPublishCancel.setVisibility(View.INVISIBLE);
                mPublishRespost.setVisibility(View.INVISIBLE);
                mPublishShareContaienr.removeAllViews();
                break;
            case R.id.brand_activity_left_avatar:
                Intent intent = new Intent(this, ProfileBrandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", StaticCache.mUserId);
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ELeftTapAvatar");
                break;
            // Passes the unread counters to MessageActivity; its result is handled in
            // onActivityResult.
            case R.id.brand_activity_left_message_icon:
                Intent messageIntent = new Intent(this, MessageActivity.class);
                Bundle messageBundle = new Bundle();
                messageBundle.putIntArray("message_type_count", mMessageCounts);
                messageIntent.putExtras(messageBundle);
                startActivityForResult(messageIntent, MESSAGE_REQUEST_CODE);
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ELeftOpenMessage");
                break;
            case R.id.brand_activity_left_moving_icon:
                hiddenFriendsNotify();
                Intent movingIntent = new Intent(this, MovingActivity.class);
                startActivity(movingIntent);
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EOpenFriendsFeed");
                break;
            case R.id.brand_activity_left_add_friends_icon:
                Intent addFriendIntent = new Intent(this, AddFriendsBrandActivity.class);
                startActivity(addFriendIntent);
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ELeftAddFriends");
                break;
            case R.id.brand_activity_right_show_left_btn:
                if (mContainer.isOpen()) mContainer.closePane();
                else mContainer.openPane();
                break;
            // Tapping the camera button retires the camera lead for good before offering camera or
            // album.
            case R.id.brand_activtiy_right_take_photo_btn:
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EFCompose");
                mCameraLeadView.hiddenForever();
                mCameraOptionDialog.show("发布照片", "拍照", "相册");
                break;
            case R.id.brand_activtiy_right_search_btn:
                Intent searchIntent = new Intent(this, BrandSearchActivity.class);
                startActivity(searchIntent);
                break;
            // Same popup as the menu key in onKeyDown: half the screen width, placed 125 dp left
            // of and 4 dp below the button. The button stays selected while the popup is open, and
            // the dismiss listener clears it.
            case R.id.brand_activtiy_option_btn:
                mMoreOptionsBtn.setSelected(true);
                if (mPopupView == null) {
                    mPopupView = new HorizontalLinearView(this);
                    mPopupView.setClickListener(this);
                }
                mPopupView.stuffContainer(moreStrings);
                mPopupWindow = new PopupWindow(mPopupView, VellefenPlusApplication.requestScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);

                mPopupWindow.showAsDropDown(mMoreOptionsBtn, Util.dpToPix(-125), Util.dpToPix(4));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mMoreOptionsBtn.setSelected(false);
                    }
                });
                break;
            // The current channel is cloned before editing. On completion, if its id is below 100
            // and compareTo reports it differs from its entry in the edited list, the pager
            // returns to the first page; the adapter then gets fixed plus edited channels. Opening
            // the popup also retires the channel notice permanently.
            case R.id.brand_activity_right_channels_order:
                final ChannelInfo currentChannel = adapter.mChannelInfos.get(mViewPager.getCurrentItem()).clone();
                wPopWindow = WPopWindow.build(this, mCustomChannels, new WDismissListener() {
                    @Override
                    public void onComplete(List<ChannelInfo> channelInfos) {
                        mCustomChannels = (ArrayList<ChannelInfo>) channelInfos;
                        adapter.notifyDataSetChanged();
                        if (currentChannel.channelId < 100 &&
                                currentChannel.compareTo(Util.getChannelInfoById((ArrayList<ChannelInfo>) channelInfos, currentChannel.channelId)) != 0) {
                            mRightChannels.setCurrentPosition(TAB_HOMEPAGE);
                            mViewPager.setCurrentItem(TAB_HOMEPAGE);
                        }
                        adapter.setChannelInfos(Util.mergeChannelInfos(mFixedChannels, (ArrayList<ChannelInfo>) channelInfos));
                        adapter.notifyDataSetChanged();
                    }
                });

                View channelCustomNotice = findViewById(R.id.brand_activity_right_channels_notice);
                if (channelCustomNotice.getVisibility() == View.VISIBLE) {
                    channelCustomNotice.setVisibility(View.GONE);
                    SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
                    defaultPreference.edit().putBoolean("pinco_channel_custom_notice", false).commit();
                }
                break;
            // Same as the sidebar message icon, without the analytics event.
            case R.id.brand_activity_right_notify_layout:
                Intent messageIntent_2 = new Intent(this, MessageActivity.class);
                Bundle messageBundle_2 = new Bundle();
                messageBundle_2.putIntArray("message_type_count", mMessageCounts);
                messageIntent_2.putExtras(messageBundle_2);
                startActivityForResult(messageIntent_2, MESSAGE_REQUEST_CODE);
                break;
            case R.id.brand_activity_right_cover:
                mContainer.closePane();
                break;
        }
    }

    /**
     * Releases what onCreate registered and bound; the channel receiver is already released in
     * onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNotifyReceiver != null) unregisterReceiver(mNotifyReceiver);
        if (mHomePressReceiver != null) unregisterReceiver(mHomePressReceiver);
        if (mConnection != null) unbindService(mConnection);
    }

    /**
     * Used only to bind the notify service; both callbacks do nothing.
     */
    private class PushServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Applies the result extra as unread JSON and shows the friends-feed badge for a positive
     * moving_count. Unless the user left via home or back, notification 102 is cancelled two
     * seconds later; this also happens for a null intent.
     */
    private class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String result = intent.getStringExtra("result");
                if (!TextUtils.isEmpty(result)) {
                    processNotifyContent(result);
                }
                int movingCount = intent.getIntExtra("moving_count", 0);
                if (movingCount > 0) {
                    showFriendsNotify(movingCount);
                }
            }
            if (!isHomeBack) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationManager.cancel(102);
                    }
                }, 2000);
            }
        }
    }

    /**
     * A close-system-dialogs broadcast with reason homekey sets isHomeBack; other reasons are
     * ignored. The publish action starts publishNote after a short delay on the handler.
     */
    private class HomePressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (reason.equals("homekey")) {
                            isHomeBack = true;
                        }
                    }
                } else if (action.equals("pinco_publish_note_receiver_key")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            publishNote();
                        }
                    }, 888);
                }
            }
        }
    }

    /**
     * Sets the sidebar to two fifths of the screen width (1080 px gives 432) and then removes
     * itself, so the layout change it causes does not call it again. The removal method was
     * renamed in API 16, hence the version check.
     */
    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        SlidingPaneLayout.LayoutParams params = (SlidingPaneLayout.LayoutParams) mSideBar.getLayoutParams();
        params.width = VellefenPlusApplication.screenWidth * 2 / 5;
        mSideBar.setLayoutParams(params);

        if (Build.VERSION.SDK_INT < 16) {
            mSideBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            mSideBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Removes the note from the current page's fragment unless that page is position 1, then sends
     * the delete request with no response callback.
     */
    @Override
    public void onDeleteClick(final Note note) {
        if (CURRENT != TAB_DISCOVER) {
            adapter.getChannelFragment(CURRENT).removeNote(note);
        }
        RequestResponse deleteResponse = null;
        RequestImplements.getInstance().deleteNote(note.getNoteId(), new Request(this, deleteResponse));
    }

    /**
     * DeleteNoteListener's cancel needs no action here.
     */
    @Override
    public void onCancelClick() {
    }

    /**
     * Event-handler callbacks from the share SDK interface; nothing is handled.
     */
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp arg0) {
    }

    /**
     * Matches the tapped popup entry against the options array by position: 0 refreshes the
     * current page, 1 opens AddFriendsBrandActivity, 2 opens SettingActivity. The popup is
     * dismissed whatever was tapped.
     */
    @Override
    public void onName(String name) {
        if (name.equals(moreStrings[0])) {
            adapter.getChannelFragment(CURRENT).refresh();
        } else if (name.equals(moreStrings[1])) {
            Intent intent = new Intent(this, AddFriendsBrandActivity.class);
            startActivity(intent);
        } else if (name.equals(moreStrings[2])) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        mPopupWindow.dismiss();
    }

    /**
     * Toasts success for share types 1, 2 and 4; any other type is silent.
     */
    @Override
    public void onSuccess(final int type) {
        String infoString = "";
        switch (type) {
            case 1:
                infoString = "新浪微博分享成功";
                Toast.makeText(BrandActivity.this, infoString, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                infoString = "微信分享成功";
                Toast.makeText(BrandActivity.this, infoString, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                infoString = "QQ空间分享成功";
                Toast.makeText(BrandActivity.this, infoString, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Toasts for every type; type 1 appends a non-empty reason, and an unknown type shows an empty
     * toast.
     */
    @Override
    public void onFailed(int type, String reason) {
        String infoString = "";
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(reason)) infoString = "新浪微博分享失败";
                else infoString = "新浪微博分享失败 : " + reason;
                break;
            case 2:
                infoString = "微信分享失败";
                break;
            case 3:
                infoString = "朋友圈分享失败";
                break;
            case 4:
                infoString = "QQ空间分享失败";
                break;
        }
        Toast.makeText(BrandActivity.this, infoString, Toast.LENGTH_SHORT).show();
    }

    /**
     * The menu key toggles the options popup: if the button is selected the popup is open and is
     * dismissed, otherwise it is built as in onClick. The menu key is always consumed; other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mMoreOptionsBtn.isSelected()) {
                mPopupWindow.dismiss();
            } else {
                mMoreOptionsBtn.setSelected(true);
                if (mPopupView == null) {
                    mPopupView = new HorizontalLinearView(this);
                    mPopupView.setClickListener(this);
                }
                mPopupView.stuffContainer(moreStrings);
                mPopupWindow = new PopupWindow(mPopupView, VellefenPlusApplication.requestScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);

                mPopupWindow.showAsDropDown(mMoreOptionsBtn, Util.dpToPix(-125), Util.dpToPix(4));
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mMoreOptionsBtn.setSelected(false);
                    }
                });
            }
        } else flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * Set by the first back press and cleared one second later, opening the window for the second
     * press.
     */
    private boolean isExit = false;

    /**
     * Back first closes an open channel-order popup. Otherwise the first press shows a hint, and a
     * second press within a second stops Volley, clears pending requests and launches the home
     * screen instead of finishing, so this activity stays alive in the background; isHomeBack is
     * set so notification 102 is no longer cleared.
     */
    @Override
    public void onBackPressed() {
        if (wPopWindow != null) {
            wPopWindow.dismiss();
            wPopWindow = null;
        } else if (!isExit) {
            isExit = true;
            Toast.makeText(this, R.string.again_touch_back_return_desktop, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1000);
        } else {
            isHomeBack = true;
            VolleyManager.stop();
            RequestManager.clearRequest();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Only page selection matters: it records CURRENT and logs the page through changeTab.
     */
    private class PagerChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            CURRENT = arg0;
            changeTab(arg0);
        }

    }

    /**
     * 点击频道切换图标，视图刷新
     */
    private View.OnClickListener mChannelTabClickListener = new View.OnClickListener() {

        // Treats the tapped tab view's id as its page position and refreshes that page's fragment.
        @Override
        public void onClick(View v) {
            int position = v.getId();
            BaseFragment fragment = adapter.getChannelFragment(position);
            fragment.refresh();
        }
    };

    /**
     * 根据频道栏目，动态生成相应的Fragment，进行ViewPager的展示，其中前三个Fragment的位置<br/>是确定的，因为它们是固定频道
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {
        /**
         * Current channel order; getItem, getItemId, getPageTitle and getItemPosition all index
         * into it.
         */
        private ArrayList<ChannelInfo> mChannelInfos;

        /**
         * Parsing here sets mFixedChannels and mCustomChannels as a side effect, so the adapter
         * must be built before either is read.
         */
        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
            mChannelInfos = parseAllChannelData();
        }

        /**
         * FragmentPagerAdapter.instantiateItem returns the fragment already added for this
         * position's item id, or creates one through getItem, so this always yields a live
         * fragment.
         */
        public BaseFragment getChannelFragment(int position) {
            return (BaseFragment) this.instantiateItem(mViewPager, position);
        }

        public void setChannelInfos(ArrayList<ChannelInfo> channelInfos) {
            mChannelInfos = channelInfos;
        }

        /**
         * Walks every fragment in the manager, casting each to BaseFragment, and finds its channel
         * by custom fragment id. Visible fragments update their banners immediately; the rest
         * store the data for later. Fragments with no matching channel are skipped.
         */
        public void setChannelBanners() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                ChannelInfo channelInfo1 = Util.getChannelInfoById(mChannelInfos, baseFragment.getCustomFragmentId());
                if (channelInfo1 != null) {
                    if (baseFragment.isVisible())
                        baseFragment.updateBannerInfo(channelInfo1.bannerInfoArray);
                    else
                        baseFragment.setBannerArrayData(channelInfo1.bannerInfoArray);
                }
            }
        }

        public List<ChannelInfo> getChannelInfos() {
            return mChannelInfos;
        }

        /**
         * Refreshes the tab strip titles before the pager re-queries its pages.
         */
        @Override
        public void notifyDataSetChanged() {
            mRightChannels.notifyDataSetChanged();
            super.notifyDataSetChanged();
        }

        /**
         * Positions 0, 1 and 2 always get the three fixed fragment types, built with that
         * position's channel; every later position goes to getFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            ChannelInfo channelInfo = mChannelInfos.get(position);
            switch (position) {
                case TAB_HOMEPAGE:
                    fragment = HotTimelineFragment.newInstance(channelInfo, channelInfo.channelId);
                    break;
                case TAB_DISCOVER:
                    fragment = HomepageFragment.newInstance(channelInfo, channelInfo.channelId);
                    break;
                case TAB_NEW:
                    fragment = DiscoverFragment.newInstance(channelInfo, channelInfo.channelId);
                    break;
                case TAB_HOT:
                default:
                    fragment = getFragment(channelInfo, position);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mChannelInfos == null ? 0 : mChannelInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mChannelInfos.get(position).channelName;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        /**
         * Returning the channel id makes FragmentPagerAdapter tag fragments by channel, so
         * reordering channels reuses the existing fragments instead of mixing them up.
         */
        @Override
        public long getItemId(int position) {
            return mChannelInfos.get(position).channelId;
        }

        /**
         * Finds the last index whose channel id equals the fragment's custom id, or POSITION_NONE
         * if none matches, which makes the pager remove that fragment. With ids [7, 8, 5, 9], a
         * fragment with id 9 maps to 3.
         */
        @Override
        public int getItemPosition(Object object) {
            int position = PagerAdapter.POSITION_NONE;
            BaseFragment baseFragment = (BaseFragment) object;
            for (int i = 0; i < mChannelInfos.size(); i++) {
                if (mChannelInfos.get(i).channelId == baseFragment.getCustomFragmentId())
                    position = i;
            }
            return position;
        }

        /**
         * Positions from 3 to size minus 2 get OrderChannelFragment; the last position gets
         * NewTimelineFragment keyed by its item id. With 8 channels, positions 3 to 6 are order
         * fragments and 7 is the timeline.
         */
        private Fragment getFragment(ChannelInfo channelInfo, int position) {
            return position >= 3 && position < mChannelInfos.size() - 1 ? OrderChannelFragment.newInstance(channelInfo,
                    channelInfo.channelId) : NewTimelineFragment.newInstance(channelInfo, (int) getItemId(position));
        }

    }

    /**
     * Reloads the fixed and the fetched channels into the adapter, refreshes tabs and pages, then hands each
     * fragment the banner data of its channel.
     */
    private class ChannelsInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order matters: setChannelBanners looks channels up in the list set on this line.
            adapter.setChannelInfos(parseAllChannelData());
            adapter.notifyDataSetChanged();
            adapter.setChannelBanners();
        }
    }

    /**
     * Each share result, success or failure, removes the head of SendNote's share list (whichever
     * share finished), so the list empties once every share has reported. Success marks that
     * type's icon and, when the list is empty, resets the bar after a short delay and refreshes
     * the first page. Failure resets immediately without a refresh and toasts any reason.
     */
    private class PublishShareListener implements ShareResultListener {
        @Override
        public void onSuccess(int type) {
            synchronized (this) {
                if (SendNote.getInstance().getShareTypes().size() > 0) {
                    SendNote.getInstance().getShareTypes().remove(0);
                    if (mPublishShareContaienr.findViewWithTag(type) != null) {
                        mPublishShareContaienr.findViewWithTag(type).setSelected(true);
                    }
                }
                if (SendNote.getInstance().getShareTypes().size() == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hiddenPublishLayout();
                            SendNote.getInstance().publishNoteFinish();
                            SendNote.getInstance().reset();
                            mPublishImage.setImageBitmap(null);
                            mPublishLabel.setText("");
                            mPublishCancel.setVisibility(View.INVISIBLE);
                            mPublishRespost.setVisibility(View.INVISIBLE);
                            mPublishShareContaienr.removeAllViews();
                            adapter.getChannelFragment(0).refresh();
                        }
                    }, 333);
                }
            }
        }

        @Override
        public void onFailed(int type, String reason) {
            synchronized (this) {
                if (SendNote.getInstance().getShareTypes().size() > 0) {
                    SendNote.getInstance().getShareTypes().remove(0);
                }
                if (SendNote.getInstance().getShareTypes().size() == 0) {
                    hiddenPublishLayout();
                    SendNote.getInstance().reset();
                    mPublishImage.setImageBitmap(null);
                    mPublishLabel.setText("");
                    mPublishCancel.setVisibility(View.INVISIBLE);
                    mPublishRespost.setVisibility(View.INVISIBLE);
                    mPublishShareContaienr.removeAllViews();
                    SendNote.getInstance().publishNoteFinish();
                }
            }
            if (!TextUtils.isEmpty(reason)) Toast.makeText(BrandActivity.this, reason, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the photo upload result. Success stores note_id and photo_url in SendNote, then on
     * the main thread switches the label to publishing and calls createNote; a reply without a
     * response object leaves the bar as it is. Errors show the failed label with retry and cancel;
     * progress is posted to the main thread; timeouts are ignored.
     */
    private class UploadNoteResponse implements RequestUploadResponse {

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result).optJSONObject("response");
                if (object != null) {
                    String noteId = object.optString("note_id");
                    SendNote.getInstance().setNoteId(noteId);
                    String photoUrl = object.optString("photo_url");
                    SendNote.getInstance().setPhotoUrl(photoUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPublishLabel.setText(R.string.publish_note_publish);
                            createNote();
                            handler.removeCallbacks(this);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSocketTimeout() {
        }

        @Override
        public void onError() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPublishLabel.setText(R.string.publish_note_failed);
                    mPublishCancel.setVisibility(View.VISIBLE);
                    mPublishRespost.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onProgress(final int percent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPublishProgress.setProgress(percent);
                }
            });
        }
    }

    /**
     * Success logs the finished publish after a short delay, clears the label and starts the
     * shares. An error shows the same failure state as the upload step, so retry restarts from the
     * upload; timeouts are ignored.
     */
    private class CreateNoteResponse implements RequestResponse {
        @Override
        public void onSuccess(String result) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobclickAgent.onEvent(BrandActivity.this, "E_PUBLISH_FINISH");
                    mPublishLabel.setText("");
                    shareNoteToPlatforms();
                }
            }, 888);
        }

        @Override
        public void onSocketTimeout() {
        }

        @Override
        public void onError() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mPublishLabel.setText(R.string.publish_note_failed);
                    mPublishCancel.setVisibility(View.VISIBLE);
                    mPublishRespost.setVisibility(View.VISIBLE);
                }
            });
        }

    }

}
