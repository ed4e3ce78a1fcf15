/*
 * Shows one tag's photo notes as a pull-to-refresh list of three-note rows, under a header that
 * describes the tag. When the tag carries a web address, a second pager page shows that page in a
 * WebView. onCreate resolves the tag from the "Tag" extra or from a brand_id query parameter.
 * initTagNote then loads the first page of notes and getTagInfo fetches the tag details; both
 * callbacks post to the handler, which updates the views on the main thread. mNotes (flat) and
 * mNoteLists (rows) are kept in step and handed to PhotosAdapter together. The loading flag keeps
 * two note requests from overlapping, and TYPE picks both the request and the header layout.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.adapter.PhotosAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.BrandViewPager;
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.brand.view.PhotoWallView;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;
import com.vellefen.volley.VolleyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the list, scroll, note and share listener interfaces itself, so it
 * passes `this` to the adapter, the pull-to-refresh list, BrandMoreDialog and the MoreActionUtil
 * share calls.
 */
public class TagBrandActivity extends BaseGestureActivity 
implements View.OnClickListener, AbsListView.OnScrollListener, PhotoWallView.OnClickListener, NoteClickListener,DeleteNoteListener,ShareResultListener{



    /**
     * Values of TYPE, read from the "tag_type" extra. TAG_TIMELINE and TAG_TIMELINE_HIDE both
     * query notes by tag id and tag name. USER_TAG_TIMELINE queries USER_ID's notes under the tag,
     * and ONLY_TAG_NAME queries by name with an empty id. getHeadView and initView pick the header
     * and empty-state layout from the same value.
     */
    public static final int TAG_TIMELINE_HIDE = 0;
    public static final int USER_TAG_TIMELINE = 1;
    public static final int TAG_TIMELINE = 2;
    public static final int ONLY_TAG_NAME = 3;
    /**
     * Starts at 2, which equals TAG_TIMELINE. onCreate overwrites it from the extra with
     * TAG_TIMELINE as the default, before initView reads it.
     */
    private int TYPE = 2 ;
    /**
     * Comes from the "user_id" extra. It is used as the owner in USER_TAG_TIMELINE requests and
     * compared with StaticCache.mUserId to decide who may post and whether the linked tag counts
     * as subscribed.
     */
    private String USER_ID;
    
    private ImageView mTagBg, mTagBack, mAllTagLogoAvatar,mBgMaster,mMineTagLogoAvatar;
    private TextView mTagDescribe, mTagName, mJoinNumber,mJoined,mMineTagName;
    private LinearLayout mModeLayout,mHeadModeLayout,mTagBrandSelectTabLayout;
    private RelativeLayout mMineTagsRelativeLayout,mAllTagsRelativeLayout;
    
    /**
     * The small/big/tmall mode buttons in the bar above the list. mHeaderSmallImageView and the
     * other header copies mirror them, and onClick keeps both sets in the same selected state.
     */
    private ImageView mSmallImageView, mBigImageView,mTmallImageView;

    // 底部loading
    private View mFootView;
    /**
     * mFootLoadingView and mFootBlankView are children of mFootView. The handler switches between
     * them depending on whether any rows arrived.
     */
    private View mFootLoadingView;
    private View mFootBlankView;
    private TextView mBlankDescribe;
    /**
     * Tapping this "send photo" text opens mCameraOptionDialog. initView hides it for every TYPE
     * except TAG_TIMELINE and the viewer's own USER_TAG_TIMELINE.
     */
    private TextView mSendPhono;
    
    /**
     * Tab labels over the pager. mOne_sp and mTwo_sp are their underline markers, toggled by
     * tabToOne and tabToTwo.
     */
    private TextView mOneTextView,mTwoTextView;
    private View mOne_sp,mTwo_sp;

    private View mHeadView;
    private PullToRefreshListView mListView;
    private ImageView mHeaderSmallImageView, mHeaderBigImageView,mHeaderTmallImageView;

    /**
     * A 47dp bar height converted to pixels. onScroll compares the header's bottom edge against it
     * to decide whether the floating mode bar is needed.
     */
    private final int MODE_BAR_HEIGHT = Util.dpToPix(47);
    private PhotosAdapter mAdapter;
    /**
     * mNoteLists holds rows of up to three notes for display; mNotes holds the same notes flat and
     * supplies the load-more cursor and the detail-page list. After a first-page load or a
     * load-more append both describe the same notes, because cutList trims the flat list too.
     */
    private List<List<Note>> mNoteLists;
    private List<Note> mNotes;

    /**
     * Replaced wholesale by getTagInfo on success, so any field set on it before that reply is
     * overwritten by the server copy.
     */
    private PlusTag mPlusTag;
    private EditNoteOptionDialog mCameraOptionDialog;
    /**
     * Mirrored into shared preferences by takePhoto, so onActivityResult can still find the file
     * if this field came back empty, for example after the activity was recreated while the camera
     * was open.
     */
    private String mTakePhotoPath = "";
    // 照相请求码
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Set when a note request starts. The handler clears it after a page is shown, and load-more
     * onError also clears it. While it is set, initTagNote, loadMoreTagsNotes and pull-to-refresh
     * start no new request.
     */
    private boolean loading = false;
    // 加载更多的状态，默认为0，
    private int mLoadMoreState = 0;
    private BrandMoreDialog mMoreDialog;
    /**
     * Only used for the adapter's initial mode; later mode changes go straight to mAdapter.setMode
     * and are not written back here.
     */
    private int CURRENT_MODE = PhotosAdapter.SMALL;
    
    /**
     * Cleared in onDestroy to end the timeout retries.
     */
    private boolean isRequest = true;
    /**
     * Becomes true only in getTagInfo when the tag has a non-empty url. It is never set back to
     * false. While true, initData builds the two-page pager and onScroll leaves the mode bar
     * alone.
     */
    private boolean isTmall=false;
    /**
     * Joined count from the tag info reply. The subscribe and unsubscribe callbacks adjust it
     * locally by one.
     */
    private int user_count;
    private WebView mWebView;
    private BrandViewPager mViewPager;
    /**
     * The views handed to MyPagerAdapter. initData clears and refills it on every call, so it
     * holds either the list alone or the list followed by the web view.
     */
    private ArrayList<View> pagesArrayList;
    

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there even though the request callbacks post from elsewhere. A message with what 10086
     * comes from getTagInfo; every other message comes from a note load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The tag info reply redraws the whole header and rebuilds the pager through initData,
            // so a newly known url turns on the second page here.
            if(msg.what==10086){
                initData();
                mJoinNumber.setText(String.valueOf(user_count)+" 人有");
                if(mPlusTag.isIssubscribed()){
                    mJoined.setText("已有");
                    mJoined.setBackgroundResource(R.drawable.common_btn_grey);
                    mJoined.setPadding(0, 0, 0,0);
                }else{
                    mJoined.setText("我有");
                    mJoined.setBackgroundResource(R.drawable.common_btn_green);
                    mJoined.setPadding(0, 0, 0,0);
                }
            }else{
            // Reached after any first-page or load-more outcome, including errors. It ends the
            // pull-to-refresh animation, then shows rows or the blank state from whatever the
            // lists now hold.
            if (mListView != null)
            mListView.onRefreshComplete();
            // With no rows, the footer swaps its loading container for the blank message and hides
            // that message's logo. With rows, the blank view is hidden and the adapter gets both
            // lists.
            if (mNoteLists != null && mNoteLists.size() != 0) {
                mFootBlankView.setVisibility(View.GONE);
                mAdapter.setData(mNoteLists, mNotes);
                mAdapter.notifyDataSetChanged();
            } else {
                mFootLoadingView.setVisibility(View.GONE);
                mFootBlankView.setVisibility(View.VISIBLE);
                View logoView = mFootBlankView.findViewById(R.id.blank_logo);
                logoView.setVisibility(View.GONE);
            }
            // Clearing loading here, after the data is in the adapter, is what lets the next
            // scroll or refresh start a request.
            loading = false;
            showLoadmoreState();
            }
        }
    };



    /**
     * Handles only the camera result started by takePhoto. A cancelled capture (resultCode not
     * RESULT_OK) does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Falls back to the path takePhoto stored in shared preferences when the field
                    // is empty.
                    if (TextUtils.isEmpty(mTakePhotoPath)) {
                        SharedPreferences preferences = getSharedPreferences(
                                "pinco_publis_note_cache_take_photo_path_key", MODE_PRIVATE);
                        String string = preferences.getString(
                                "pinco_publis_note_cache_take_photo_path", "");
                        mTakePhotoPath = string;
                    }
                    // Clears the Volley image cache and requests a collection before opening the
                    // image editor with a full-size photo.
                    VolleyManager.clear();
                    System.gc();
                    // Util.needCut decides whether the photo goes to CutImageActivity first or
                    // straight to FilterActivity. Both receive it under "photo_path"; the crop
                    // screen is also told this is not an avatar change.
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
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagbrand_activity_layout);
        // The page list exists before initPages and initData fill the pager. initPages must run
        // before initView, which attaches the header, footer and adapter to mListView.
        pagesArrayList=new ArrayList<View>();
        mViewPager = (BrandViewPager) this.findViewById(R.id.viewPager);
        mTagBrandSelectTabLayout = (LinearLayout) this.findViewById(R.id.tagbrand_select_tab_layout);
        mOneTextView = (TextView) this.findViewById(R.id.tagbrand_select_tab_1);
        mOneTextView.setOnClickListener(this);
        mOneTextView.setSelected(true);
        mTwoTextView = (TextView) this.findViewById(R.id.tagbrand_select_tab_2);
        mTwoTextView.setOnClickListener(this);
        mOne_sp = this.findViewById(R.id.tagbrand_tab_label_1);
        mTwo_sp = this.findViewById(R.id.tagbrand_tab_label_2);
        initPages();
        mNotes = new ArrayList<Note>();
        mNoteLists = new ArrayList<List<Note>>();
        Intent intent = getIntent();
        long bid = 0;
        try {
        // Only intents carrying a data URI, such as a link or notification, take this path.
        // getQueryParameter throws UnsupportedOperationException on an opaque URI, and a missing
        // or non-numeric brand_id makes Long.parseLong throw NumberFormatException. Both are
        // caught, leaving bid at 0.
        if (intent.getData() != null) {
            String brandid = intent.getData().getQueryParameter("brand_id");
            bid = Long.parseLong(brandid);
            boolean notify = intent.getBooleanExtra("notify", false);
            if(notify){
                MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERecieveRemoteNotification");
            }
  
        }

        } catch (UnsupportedOperationException usoe){
            usoe.printStackTrace();
        }
        catch (NumberFormatException nfe){
            nfe.printStackTrace();
        }
        catch (NullPointerException ne){
            ne.printStackTrace();
        }
        // A "Tag" extra wins over brand_id. A tag is built from bid only when no extra was
        // supplied.
        mPlusTag = (PlusTag) intent.getSerializableExtra("Tag");
        // TYPE and USER_ID must be read before initView, because initView and getHeadView branch
        // on TYPE and compare USER_ID.
        TYPE = intent.getIntExtra("tag_type", TAG_TIMELINE);
        USER_ID=intent.getStringExtra("user_id");      
        initView();
        initMoreDialog();
        if (mPlusTag == null && bid > 0) {
            mPlusTag = new PlusTag();
            mPlusTag.setTag_id(bid);
            // A tag opened from a link starts with just its id. isMove false keeps gesture-back
            // off for every touch while the first page is in front.
            isMove = false;
        }
        // A link without a numeric brand_id names no tag, so there is nothing to show.
        if (mPlusTag == null) {
            finish();
            return;
        }
        // The first notes page and the tag info are requested in parallel. initData then draws the
        // header from what is known now (only the id for a link), and the handler redraws it once
        // the info arrives.
        initTagNote();
        
        getTagInfo();

        initData();
        initCameraOptionDialog();
    }
    
    /**
     *  初始化pager里面的视图
     */
    private void initPages(){
        LayoutInflater mLi = getLayoutInflater();     
        View one = mLi.inflate(R.layout.tag_brand_one, null);
        mListView = (PullToRefreshListView) one.findViewById(R.id.tag_brand_activity_listview);
        View two = mLi.inflate(R.layout.tag_brand_two, null);
        mWebView = (WebView) two.findViewById(R.id.tmall_webview);
    }

    /**
     * The dialog's two callbacks are reused: onRemove starts the camera and onEdit opens the
     * album. mSendPhono shows the dialog with "拍照" and "相册" as its two options.
     */
    private void initCameraOptionDialog() {
        mCameraOptionDialog = new EditNoteOptionDialog(this);
        mCameraOptionDialog.changeSpColor(Color.rgb(17, 217, 191));
        mCameraOptionDialog
                .setEditOptionDialogClickListener(new EditNoteOptionDialog.EditOptionDialogClickListener() {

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
     * Resets SendNote, then makes sure the picture folder exists. The file is named after
     * Util.nowTime() with a ".jpeg" suffix, and its path is saved before the camera is launched.
     * EXTRA_OUTPUT makes the camera write to that file, and the result returns to onActivityResult
     * under TAKE_PHOTO_REQUEST_CODE.
     */
    private void takePhoto() {
        MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ETakePhotoInEmpty");
        SendNote.getInstance().reset();
        File folder = new File(CONSTANT.PICTURE_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        VolleyManager.clear();
        String photoName = Util.nowTime() + ".jpeg";
        File fileTemp = new File(CONSTANT.PICTURE_PATH, photoName);
        mTakePhotoPath = fileTemp.getAbsolutePath();
        SharedPreferences preferences = getSharedPreferences(
                "pinco_publis_note_cache_take_photo_path_key", MODE_PRIVATE);
        preferences
                .edit()
                .putString("pinco_publis_note_cache_take_photo_path",
                        mTakePhotoPath).commit();
        Uri pictureUriTemp = Uri.fromFile(fileTemp);
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComCamera");
    }

    /**
     * Resets SendNote and hands off to AlbumsActivity. No result comes back to this activity.
     */
    private void takeLibrary() {
        SendNote.getInstance().reset();
        Intent intent = new Intent(this,AlbumsActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComAlbum");

    }

    

    /**
     * 获取标签详情
     */
    private void getTagInfo(){
        RequestImplements.getInstance().getTagInfo(String.valueOf(mPlusTag.getTag_id()),
                new Request(TagBrandActivity.this, new RequestResponse() {
                    @Override
                    public void onSuccess(String result) {
                        System.out.println("tag info"+result);
                        try {
                            // The count and subscribed flag are read separately from the same
                            // object and set on the new PlusTag after construction.
                            JSONObject jso = new JSONObject(result).getJSONObject("response");
                            mPlusTag = new PlusTag(jso);
                            user_count=jso.optInt("user_count");
                            mPlusTag.setIssubscribed(jso.optBoolean("subscribed"));
                            if(mPlusTag.getUrl()!=null&&!mPlusTag.getUrl().equals("")){
                                isTmall=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Message msg = new Message();
                        msg.what = 10086;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSocketTimeout() {
                        // A timeout reissues the same request with this same callback until
                        // onDestroy clears isRequest. onError only logs, so no retry follows an
                        // error.
                        if (isRequest) {
                            System.out.println("user onSocketTimeout");
                            RequestImplements.getInstance().getTagInfo(String.valueOf(mPlusTag.getTag_id()),
                            new Request(TagBrandActivity.this, this));

                            }

                    }

                    @Override
                    public void onError() {
                        System.out.println("user onError");
                    }
                }));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timeout retry loops.
        isRequest = false;
    }
    /**
     * Starts true and is cleared only in onCreate for link-opened tags. dispatchTouchEvent applies
     * it before each touch reaches the views, and the pager listener may then override it while a
     * swipe is being handled.
     */
    private boolean isMove = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isMove) {
            gestureCanBack(true);
        }else{
            gestureCanBack(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 底部dialog的初始化，具体展示可参考这个类
     */
    private void initMoreDialog() {
        mMoreDialog = new BrandMoreDialog(this);
        mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {

            @Override
            public void onClick(int tag, final Note mModel, View view) {
                switch (tag) {
                    case BrandMoreDialog.SINA:
                        // An empty token, or the literal text "null", counts as not bound and
                        // opens BindSharePlatformActivity instead of sharing.
                        if (TextUtils.isEmpty(StaticCache.mCurrentAccount.getSinaAccessToken())||StaticCache.mCurrentAccount.getSinaAccessToken().equals("null")) {
                            Intent intent = new Intent(TagBrandActivity.this,BindSharePlatformActivity.class);
                            startActivity(intent);
                    }
                    else {
                        // The tapped note view is rendered to an RGB_565 bitmap and shared with
                        // this activity as the result listener, so the outcome arrives in
                        // onSuccess or onFailed.
                        MoreActionUtil.shareToSina(TagBrandActivity.this, mModel,
                        Util.viewToBitMap(view, Bitmap.Config.RGB_565), TagBrandActivity.this,
                        true);
                    }
                        break;
                    case BrandMoreDialog.WEICAT:
                        // The app is checked by package name. When it is missing, a toast is shown
                        // and nothing is shared.
                        if (Util.isAppInstalled("com.tencent.mm")) {
                            MoreActionUtil.shareToWeicat(TagBrandActivity.this, mModel,
                                Util.viewToBitMap(view, Bitmap.Config.RGB_565), TagBrandActivity.this);
                        }else{
                            Toast.makeText(TagBrandActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.QQZONE:
                        if (TextUtils.isEmpty(StaticCache.mCurrentAccount.getQzoneToken())||StaticCache.mCurrentAccount.getQzoneToken().equals("null")) {
                            Intent intent = new Intent(TagBrandActivity.this,BindSharePlatformActivity.class);
                            startActivity(intent);
                    }
                    else {
                        MoreActionUtil.shareToQzone(TagBrandActivity.this, mModel, view,TagBrandActivity.this);
                    }
                        break;
                    case BrandMoreDialog.INSTAGRAM:
                        if(Util.isAppInstalled("com.instagram.android")){
                            MoreActionUtil.shareToInstagram(TagBrandActivity.this,Util.viewToBitMap(view, Bitmap.Config.RGB_565),true);
                        }else{
                            Toast.makeText(TagBrandActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BrandMoreDialog.DELETE:
                        // Deletion is left to MoreActionUtil with this activity as the
                        // DeleteNoteListener.
                        MoreActionUtil.deleteNote(TagBrandActivity.this, mModel,TagBrandActivity.this);
                        break;
                    case BrandMoreDialog.REPORT:
                        MoreActionUtil.reportNote(TagBrandActivity.this, mModel);
                        break;
                    default:
                        break;
                }
                mMoreDialog.hidden();
            }
        });
    }

    // 获取标签下的照片
    private void initTagNote() {
        if(loading){
            System.out.println("fengle");
        }else{
            loading = true;
            RequestResponse response = new RequestResponse() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jso = new JSONObject(result);
                        // optJSONArray returns null rather than throwing when "response" is
                        // missing or not an array. That is the case this null check guards.
                        JSONArray data = jso.optJSONArray("response");
                        List<Note> timeLineList = new ArrayList<Note>();
                        // A reply with no "response" array leaves the list as it is.
                        if (data != null) {
                            int length = data.length();
                            for (int i = 0; i < length; i++) {
                                Note timeline = new Note(data.optJSONObject(i));
                                timeLineList.add(timeline);
                            }
                            // cutList trims timeLineList in place before it becomes mNotes, so the
                            // flat list matches the rows. For example, 20 notes lose the last 2
                            // (20 % 3), and the remaining 18 form 6 rows.
                            mNoteLists = cutList(timeLineList);
                            mNotes = timeLineList;
                        }
                        handler.sendMessage(handler.obtainMessage());
    
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON goes through onError, which posts an empty message so the
                        // handler still ends the refresh and shows whatever the lists already
                        // held.
                        onError();
                    }
                }
    
                @Override
                public void onSocketTimeout() {
                    // A timeout reissues the first-page request for the same TYPE with this same
                    // callback until onDestroy clears isRequest. The page size is 20.
                    if (!isRequest) {
                        return;
                    }
                    if (TYPE == TAG_TIMELINE||TYPE == TAG_TIMELINE_HIDE){
                        RequestImplements.getInstance().tagNotes(
                                String.valueOf(mPlusTag.getTag_id()), mPlusTag.getTag(),
                                20, "",
                                new Request(TagBrandActivity.this, this));
                    }else if (TYPE == USER_TAG_TIMELINE) {
                        // On retry this branch passes "0" for both trailing arguments, where the
                        // first request at the bottom passes empty strings.
                        RequestImplements
                        .getInstance()
                        .getUserTagTimeLine(USER_ID,
                                String.valueOf(mPlusTag.getTag_id()),
                                20, "0", "0",
                                new Request(TagBrandActivity.this, this));
                    }else if(TYPE == ONLY_TAG_NAME){
                        RequestImplements.getInstance().tagNotes(
                                "", mPlusTag.getTag(),
                                20, "",
                                new Request(TagBrandActivity.this, this));
                    }
                }
    
                @Override
                public void onError() {
    
                    handler.sendMessage(handler.obtainMessage());
                }
            };
            // The same dispatch as the timeout branch. If TYPE matches none of the four constants,
            // no request is sent.
            if (TYPE == TAG_TIMELINE||TYPE == TAG_TIMELINE_HIDE){
                RequestImplements.getInstance().tagNotes(
                        String.valueOf(mPlusTag.getTag_id()), mPlusTag.getTag(),
                        20, "",
                        new Request(TagBrandActivity.this, response));
            }else if (TYPE == USER_TAG_TIMELINE) {
                RequestImplements
                .getInstance()
                .getUserTagTimeLine(USER_ID,
                        String.valueOf(mPlusTag.getTag_id()),
                        20, "", "",
                        new Request(TagBrandActivity.this, response));
            }else if(TYPE == ONLY_TAG_NAME){
                RequestImplements.getInstance().tagNotes(
                        "", mPlusTag.getTag(),
                        20, "",
                        new Request(TagBrandActivity.this, response));
            }
        }
        
    }
    
    // 按每行3张切分，超过3张时去掉不足一行的尾部
    private List<List<Note>> cutList(List<Note> notes) {
        if (notes != null) {
            List<List<Note>> list = new ArrayList<List<Note>>();
            int size = notes.size();
            
            if (size > 3) {
                int yu = size % 3;
                // Removing from the end keeps earlier indices valid. With size 8 and yu 2, indices
                // 7 and then 6 are removed.
                for (int i = 0; i < yu; i++) {
                    notes.remove(size - i - 1);
                }
            }
            
            size = notes.size();
            // The loop bound is generous. It stops at the first empty row, which occurs once i * 3
            // reaches size.
            for (int i = 0; i < size; i++) {
                List<Note> temp = new ArrayList<Note>();
                for (int j = i * 3; j < size
                        && j < ((i + 1) * 3); j++) {
                    temp.add(notes.get(j));
                }
                if (temp.size() > 0) {
                    list.add(temp);
    
                } else {
                    break;
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 初始化数据
    private void initData() {

        if (mPlusTag != null) {
            
            // 标签
            mTagName.setText(mPlusTag.getTag());
            // The logo, like the one for the user-tag header below, loads only when non-null and
            // non-empty, with label_avatar_80 as both placeholder and error image.
            // Util.adapterNoteUrl is called with 0 for the small logo and 2 for the background.
            if (mPlusTag.getLogo()!=null&& !mPlusTag.getLogo().equals("")) {
                VolleyManager.loadImage(mPlusTag.getLogo(), VolleyManager.getImageListener(mAllTagLogoAvatar, getResources().getDrawable(R.drawable.label_avatar_80), getResources().getDrawable(R.drawable.label_avatar_80)));
            }
            // 介绍
            mTagDescribe.setText(mPlusTag.getDesc());
            // 个人标签
            mMineTagName.setText(mPlusTag.getTag());
            if (mPlusTag.getLogo()!=null&& !mPlusTag.getLogo().equals("")) {
                VolleyManager.loadImage(Util.adapterNoteUrl(mPlusTag.getLogo(),0), VolleyManager.getImageListener(mMineTagLogoAvatar, getResources().getDrawable(R.drawable.label_avatar_80), getResources().getDrawable(R.drawable.label_avatar_80)));
            }
            // 参与人数、加入状态
            mJoinNumber.setText(String.valueOf(user_count)+" 人有");
            // The background url is compared with the literal "null" text rather than with an
            // empty string.
            if (mPlusTag.getBackgroundurl()!=null&& !mPlusTag.getBackgroundurl().equals("null")) {
                VolleyManager.loadImage(Util.adapterNoteUrl(mPlusTag.getBackgroundurl(),2), VolleyManager.getImageListener(mTagBg, 8));
            }
            if(mPlusTag.isIssubscribed()){
                mJoined.setText("已有");
                mJoined.setBackgroundResource(R.drawable.common_btn_grey);
                mJoined.setPadding(0, 0, 0,0);
            }else{
                mJoined.setText("我有");
                mJoined.setBackgroundResource(R.drawable.common_btn_green);
                mJoined.setPadding(0, 0, 0,0);
            }
            // With a url, the tab bar is shown and the web view is configured and loaded. The
            // pager then gets the list as page 0 and the web view as page 1. Without a url it gets
            // only the list.
            if(isTmall){
                mTagBrandSelectTabLayout.setVisibility(View.VISIBLE);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
                mWebView.setVerticalScrollBarEnabled(false);           
                mWebView.clearHistory();
                initWebView();
                // Returning true after loadUrl keeps followed links inside this web view.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });  
                mWebView.setDownloadListener(new WebViewDownLoadListener());  
                // isTmall guarantees a non-null, non-empty url here. Surrounding whitespace is
                // trimmed before loading.
                mWebView.loadUrl(mPlusTag.getUrl().trim());  
                pagesArrayList.clear();
                pagesArrayList.add(mListView);
                pagesArrayList.add(mWebView);
                mViewPager.setOverScrollMode(2);
                mViewPager.setAdapter(new MyPagerAdapter(pagesArrayList)); 
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                mViewPager.setCurrentItem(0);
            }else{
                System.out.println("wangxiang");
                pagesArrayList.clear();
                pagesArrayList.add(mListView);
                mViewPager.setOverScrollMode(2);
                mViewPager.setAdapter(new MyPagerAdapter(pagesArrayList)); 
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
                mViewPager.setCurrentItem(0);
            }
        }

    }
    /**
     * Keeps the tab highlight and gesture-back in line with the pager. Gesture-back is allowed
     * only while page 0 is current, so horizontal swipes on the web page stay with the pager.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) { 
            gestureCanBack(false);
            // The tab is chosen from the pager's current item at each scroll-state change, so a
            // finished swipe moves the underline too.
            if(mViewPager.getCurrentItem()==0){
                tabToOne();
                gestureCanBack(true);
            }else{
                tabToTwo();
                gestureCanBack(false);
            }
        } 
  
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            gestureCanBack(false);
            if(mViewPager.getCurrentItem()==0){
                gestureCanBack(true);
            }else{
                gestureCanBack(false);
            }
        } 
  
        @Override
        public void onPageSelected(int position) {
            // Echoes the selected position back to the pager, which already shows it.
            mViewPager.setCurrentItem(position);
        } 
        
        
    }
    /**
     * Turns on JavaScript, content and file access, plugins, DOM storage, a database and the app
     * cache (limit 10000 bytes) for the brand page. It also sets a wide viewport with overview
     * mode and an overlaid scrollbar.
     */
    @SuppressWarnings("deprecation")
    private void initWebView() {    
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setBuiltInZoomControls(false); 
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);      
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
        mWebView.getSettings().setLoadWithOverviewMode(true);       
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        
        mWebView.getSettings().setDomStorageEnabled(true);
 
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(10000L);
    }

    // 初始化视图
    private void initView() {
        mModeLayout = (LinearLayout) this.findViewById(R.id.tag_brand_select_layout);
        mBigImageView = (ImageView) this.findViewById(R.id.tag_brand_activity_mode_big);
        mBigImageView.setOnClickListener(this);
        mSmallImageView = (ImageView) this.findViewById(R.id.tag_brand_activity_mode_small);
        mSmallImageView.setOnClickListener(this);
        mTmallImageView= (ImageView) this.findViewById(R.id.tag_brand_activity_tmall);
        mTmallImageView.setOnClickListener(this);
        mSmallImageView.setSelected(true);
        mBigImageView.setSelected(false);

        mTagBack = (ImageView) this.findViewById(R.id.tag_title_back);
        mTagBack.setOnClickListener(this);
        mTagName = (TextView) this.findViewById(R.id.tag_title_name);

        mFootView = LayoutInflater.from(this).inflate(
                R.layout.blank_tag_brand, null);
        mFootLoadingView = (RelativeLayout) mFootView
                .findViewById(R.id.listview_foot_container);
        mFootBlankView = (LinearLayout) mFootView
                .findViewById(R.id.blank_tag_brand_layout);
        mBlankDescribe = (TextView) mFootBlankView.findViewById(R.id.blank_describe);
        mSendPhono = (TextView) mFootBlankView.findViewById(R.id.send_photo);
        // The empty-state text depends on TYPE. In USER_TAG_TIMELINE the post button stays visible
        // only when the viewer is USER_ID, or when no current user id is known.
        if(TYPE== TAG_TIMELINE){
            mBlankDescribe.setText(R.string.tag_nobody_brand_blank_string);
        }else if(TYPE== USER_TAG_TIMELINE){
            mBlankDescribe.setText(R.string.blank_nothing);
            if(StaticCache.mUserId!=null&&!StaticCache.mUserId.equals(USER_ID))
                mSendPhono.setVisibility(View.GONE);
        }else{          
            mBlankDescribe.setText(R.string.blank_nothing);
            mSendPhono.setVisibility(View.GONE); 
        }
        mSendPhono.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mCameraOptionDialog != null) { 
                    mCameraOptionDialog.show("发布照片", "拍照", "相册");
                }
            }
        });
        
        // 下拉刷新的listview
        mListView.getRefreshableView().addFooterView(mFootView);
        initFooterView();
        mListView.getRefreshableView().addHeaderView(getHeadView());
        mListView.setAdapter(getAdapter());
        mListView.getRefreshableView().setOverScrollMode(2);
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a running load sends no request. It only closes the refresh
                // indicator after 666 ms.
                if (loading) {
                    System.out.println("wang xiang");
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 666);
                    
                } else {
                    // A real refresh reloads tag info and the first page. It resets the load-more
                    // state to 0 so scrolling can page again after an earlier "no more" result.
                    getTagInfo();
                    mLoadMoreState = 0;
                    initTagNote();
                    MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERefreshBrandDetail");
                }
            }
        });
    }

    // 标签列表适配器
    private PhotosAdapter getAdapter() {
        mAdapter = new PhotosAdapter(this);
        mAdapter.setOnClickListener(this, this);
        mAdapter.setMode(CURRENT_MODE);
        return mAdapter;
    }

    // 获取listview的头部
    private View getHeadView() {
        mHeadView = LayoutInflater.from(this).inflate(R.layout.tag_head_layout, null);
        mAllTagsRelativeLayout = (RelativeLayout)mHeadView.findViewById(R.id.content_relativelayout);
        
        mMineTagsRelativeLayout = (RelativeLayout)mHeadView.findViewById(R.id.mine_tag_content_layout);
        mMineTagsRelativeLayout.setOnClickListener(this);
        mHeadView.setOnClickListener(this);

        mAllTagLogoAvatar = (ImageView) mHeadView.findViewById(R.id.tag_avatar);
        mAllTagLogoAvatar.setOnClickListener(this);
        mMineTagLogoAvatar = (ImageView) mHeadView.findViewById(R.id.mine_tag_avatar);
        mMineTagLogoAvatar.setOnClickListener(this);
        mMineTagName = (TextView)mHeadView.findViewById(R.id.mine_tag_name);
        mTagBg = (ImageView) mHeadView.findViewById(R.id.content_bg);
        mTagBg.setOnClickListener(this);
        mBgMaster = (ImageView) mHeadView.findViewById(R.id.bg_image);
        mTagDescribe = (TextView) mHeadView.findViewById(R.id.content_text);
        mTagDescribe.setOnClickListener(this);
        mJoinNumber = (TextView) mHeadView.findViewById(R.id.joinnumber);
        mJoinNumber.setOnClickListener(this);
        mJoined = (TextView) mHeadView.findViewById(R.id.joined);
        mJoined.setOnClickListener(this);
        mHeadModeLayout = (LinearLayout) mHeadView
                .findViewById(R.id.tag_brand_head_select_layout);
        mHeaderBigImageView = (ImageView) mHeadView
                .findViewById(R.id.tag_brand_head_activity_mode_big);
        mHeaderBigImageView.setOnClickListener(this);
        mHeaderSmallImageView = (ImageView) mHeadView
                .findViewById(R.id.tag_brand_head_activity_mode_small);
        mHeaderSmallImageView.setOnClickListener(this);
        mHeaderTmallImageView= (ImageView) mHeadView.findViewById(R.id.tag_brand_head_activity_tmall);
        mHeaderTmallImageView.setOnClickListener(this);
        mHeaderSmallImageView.setSelected(true);
        mHeaderBigImageView.setSelected(false);
        if(TYPE== TAG_TIMELINE){
            mAllTagsRelativeLayout.setVisibility(View.VISIBLE);
            mTagBg.setVisibility(View.VISIBLE);
            mBgMaster.setVisibility(View.VISIBLE);
            mMineTagsRelativeLayout.setVisibility(View.GONE);
        }else if(TYPE== USER_TAG_TIMELINE){
            mAllTagsRelativeLayout.setVisibility(View.GONE);
            mTagBg.setVisibility(View.GONE);
            mBgMaster.setVisibility(View.GONE);
            mMineTagsRelativeLayout.setVisibility(View.VISIBLE);
        }else if(TYPE==TAG_TIMELINE_HIDE){
            mAllTagsRelativeLayout.setVisibility(View.GONE);
            mTagBg.setVisibility(View.GONE);
            mBgMaster.setVisibility(View.GONE);
            mMineTagsRelativeLayout.setVisibility(View.GONE);
            
        }
        
        return mHeadView;
    }

    // 初始化加载更多的视图
    private void initFooterView() {
        if (mFootView.getVisibility() != View.VISIBLE) {
            mFootView.setVisibility(View.VISIBLE);
        }
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView
                .findViewById(R.id.discover_popular_bottom_label);
        loadingbar.setVisibility(View.GONE);
        faiedLabel.setVisibility(View.GONE);
    }

    // Loadmore状态
    private void showLoadmoreState() {
        View loadingbar = mFootView.findViewById(R.id.more_progressbar);
        TextView faiedLabel = (TextView) mFootView
                .findViewById(R.id.discover_popular_bottom_label);
        boolean showLoadingMore = true;
        loadingbar.setVisibility(loading && showLoadingMore ? View.VISIBLE : View.GONE);
        faiedLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
        if(faiedLabel.getVisibility() == View.VISIBLE){
            switch (mLoadMoreState) {
                case 0:
                case 1:
                    faiedLabel.setText("");
                    break;
                case 2: // 加载更多失败
                    faiedLabel.setText(R.string.load_more_failed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Triggers load-more when the list settles or is being dragged, not during a fling, once the
     * last visible position is within 5 of the list's count. For example, with a count of 12,
     * reaching position 7 qualifies.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if ((view.getLastVisiblePosition() >= view.getCount() - 5)
                    && !loading && mLoadMoreState!=1) {
                loadMoreTagsNotes();
            }

        } 
        // 大图模式下，停止滚动时显示照片标签，滚动时隐藏
        if (mAdapter.getCurrentMode()==PhotosAdapter.BIG) {
            int showCount = mListView.getRefreshableView().getLastVisiblePosition()
                    - mListView.getRefreshableView().getFirstVisiblePosition() + 1;
            for (int i = 0; i < showCount; i++) {
                View view1 =  mListView.getRefreshableView().getChildAt(i);
                if(view1!=null&&view1 instanceof RelativeLayout){
                    PhotosAdapter.BigHolder viewHolder = (PhotosAdapter.BigHolder) view1.getTag();
                    if (viewHolder != null) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            viewHolder.getImageWithTag().showTag();
                        } else {
                            viewHolder.getImageWithTag().hideTag();
                        }
                    }
                }
            }
        }
    }

    // 加载更多
    private void loadMoreTagsNotes() {
        if (!loading && mNotes.size() >= 3) {
            int size = mNotes.size();
            String maxId = mNotes.get(size - 1).getNoteId();
            loading = true;
            showLoadmoreState();
            RequestResponse response = new RequestResponse() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jso = new JSONObject(result);
                        JSONArray data = jso.optJSONArray("response");
                        // A reply without a "response" array is treated as a failure: state 2 and
                        // loading cleared.
                        if (data == null) {
                            onError();
                            return;
                        }
                        List<Note> timeLineList = new ArrayList<Note>();
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            Note timeline = new Note(data.optJSONObject(i));
                            timeLineList.add(timeline);
                        }
                        // cutList trims timeLineList before it is appended, so mNotes gains only
                        // the notes placed in rows. With 20 returned, 18 are appended and the next
                        // cursor is the 18th note's id.
                        mNoteLists.addAll(cutList(timeLineList));
                        mNotes.addAll(timeLineList);
                        // An empty page marks the end (state 1), which stops onScrollStateChanged
                        // from asking again until a refresh resets it. Any non-empty page resets
                        // the state to 0.
                        if (length == 0) {
                            mLoadMoreState = 1;
                        } else {
                            mLoadMoreState = 0;
                        }
                        handler.sendMessage(handler.obtainMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError();
                    }
                }

                @Override
                public void onSocketTimeout() {
                    // A timeout keeps loading set and reissues the same page with the same
                    // maxId until onDestroy clears isRequest.
                    if (!isRequest) {
                        return;
                    }
                    // State 2 is recorded before the retry, so the footer shows the failure text
                    // once the handler next redraws it.
                    mLoadMoreState = 2;
                    if (TYPE == TAG_TIMELINE||TYPE == TAG_TIMELINE_HIDE){
                        RequestImplements.getInstance().tagNotes(
                                String.valueOf(mPlusTag.getTag_id()),
                                mPlusTag.getTag(), 20, maxId,
                                new Request(TagBrandActivity.this, this));
                    }else if (TYPE == USER_TAG_TIMELINE) {
                        RequestImplements
                        .getInstance()
                        .getUserTagTimeLine(USER_ID,
                                String.valueOf(mPlusTag.getTag_id()),
                                20, "0", maxId,
                                new Request(TagBrandActivity.this, this));
                    }else if(TYPE == ONLY_TAG_NAME){
                        RequestImplements.getInstance().tagNotes(
                                "",mPlusTag.getTag(),20, maxId,
                                new Request(TagBrandActivity.this, this));
                    }
                }

                @Override
                public void onError() {
                    // Clearing loading before posting lets the next scroll try again from the same
                    // cursor.
                    loading = false;
                    mLoadMoreState = 2;
                    handler.sendMessage(handler.obtainMessage());
                }
            };
            if (TYPE == TAG_TIMELINE||TYPE == TAG_TIMELINE_HIDE){
                RequestImplements.getInstance().tagNotes(
                        String.valueOf(mPlusTag.getTag_id()), mPlusTag.getTag(),
                        20, maxId,
                        new Request(TagBrandActivity.this, response));
            }else if (TYPE == USER_TAG_TIMELINE) {
                RequestImplements
                .getInstance()
                .getUserTagTimeLine(USER_ID,
                        String.valueOf(mPlusTag.getTag_id()),
                        20, "0", maxId,
                        new Request(TagBrandActivity.this, response));
            }else if(TYPE == ONLY_TAG_NAME){
                RequestImplements.getInstance().tagNotes(
                        "",mPlusTag.getTag(),20, maxId,
                        new Request(TagBrandActivity.this, response));
            }
        }else{
            mLoadMoreState = 1;
            showLoadmoreState();
        }
    }

    /**
     * Outside tmall mode, the floating mode bar is hidden while the header still reaches below
     * MODE_BAR_HEIGHT and one of the first two positions is at the top, because the header's own
     * mode buttons are then in view. Otherwise the bar is shown. Visibility is changed only when
     * it differs.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (mHeadModeLayout != null && mHeadView != null&&!isTmall) {
            if ((mHeadView.getBottom() > MODE_BAR_HEIGHT && view
                    .getFirstVisiblePosition() < 2)) {
                if (mModeLayout.getVisibility() != View.INVISIBLE) {
                    mModeLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mModeLayout.getVisibility() != View.VISIBLE) {
                    mModeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tag_title_back:
            this.finish();
            this.overridePendingTransition(R.anim.activity_finish_enter_ani,
                    R.anim.activity_finish_exit_ani);
            break;
        // Each of the four mode buttons sets all four selected states together, so the bar and
        // header copies never disagree. The adapter mode changes only when the tapped button was
        // not already selected.
        case R.id.tag_brand_activity_mode_small:
            if (!mSmallImageView.isSelected()) {
                mSmallImageView.setSelected(true);
                mHeaderSmallImageView.setSelected(true);
                mBigImageView.setSelected(false);
                mHeaderBigImageView.setSelected(false);

                mAdapter.setMode(PhotosAdapter.SMALL);
            }

            break;
        case R.id.tag_brand_activity_mode_big:
            if (!mBigImageView.isSelected()) {
                mSmallImageView.setSelected(false);
                mHeaderSmallImageView.setSelected(false);
                mBigImageView.setSelected(true);
                mHeaderBigImageView.setSelected(true);

                mAdapter.setMode(PhotosAdapter.BIG);
            }
            break;
        case R.id.tag_brand_head_activity_mode_small:
            if (!mHeaderSmallImageView.isSelected()) {
                mSmallImageView.setSelected(true);
                mHeaderSmallImageView.setSelected(true);
                mBigImageView.setSelected(false);
                mHeaderBigImageView.setSelected(false);
                mAdapter.setMode(PhotosAdapter.SMALL);
            }
            break;
        case R.id.tag_brand_head_activity_mode_big:
            if (!mHeaderBigImageView.isSelected()) {
                mSmallImageView.setSelected(false);
                mHeaderSmallImageView.setSelected(false);
                mBigImageView.setSelected(true);
                mHeaderBigImageView.setSelected(true);

                mAdapter.setMode(PhotosAdapter.BIG);
            }
            break;     
        // Tapping the current tab does nothing. Otherwise the tab markers switch and the pager
        // moves to the matching page.
        case R.id.tagbrand_select_tab_1:
            if(!mOneTextView.isSelected()){
                tabToOne();
                mViewPager.setCurrentItem(0);
            }
                break;            
        case R.id.tagbrand_select_tab_2:
            if(!mTwoTextView.isSelected()){
                tabToTwo();
                mViewPager.setCurrentItem(1);
            }
            break;
        case R.id.joined:
            MobclickAgent.onEvent(TagBrandActivity.this, "EBrandHave");
            // Sends the tag id as a one-element bracketed list, for example "[42]". The button and
            // count change only in the success callback, through runOnUiThread; timeouts and
            // errors only log, leaving the button as it was.
            if(mPlusTag.isIssubscribed()){
                RequestImplements.getInstance().unSubscribe(StaticCache.mUserId,
                        "["+String.valueOf(mPlusTag.getTag_id())+"]",
                        new Request(TagBrandActivity.this, new RequestResponse() {

                            @Override
                            public void onSuccess(String result) {
                                System.out.println("1");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() { 
                                        mPlusTag.setIssubscribed(false);
                                        mJoined.setText("我有");
                                        mJoined.setBackgroundResource(R.drawable.common_btn_green);
                                        mJoined.setPadding(0, 0, 0,0);
                                        // The count drops by one on unsubscribe, but the label is
                                        // rewritten only when the result is not negative.
                                        user_count=user_count-1;
                                        if(user_count>=0)
                                        mJoinNumber.setText(String.valueOf(user_count)+"人有");
                                    }
                                });
                            }
                            
                            @Override
                            public void onSocketTimeout() {
                                System.out.println("onSocketTimeout1");
                            }
                            
                            @Override
                            public void onError() {
                                System.out.println("onError1");
                            }
                        }));
            }else{
                RequestImplements.getInstance().getSubscribe(StaticCache.mUserId,
                        "["+String.valueOf(mPlusTag.getTag_id())+"]",
                        new Request(TagBrandActivity.this, new RequestResponse() {
                            
                            @Override
                            public void onSuccess(String result) {
                                System.out.println("2");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPlusTag.setIssubscribed(true);
                                        mJoined.setText("已有");
                                        mJoined.setBackgroundResource(R.drawable.common_btn_grey);
                                        mJoined.setPadding(0, 0, 0,0);
                                        user_count=user_count+1;
                                        mJoinNumber.setText(String.valueOf(user_count)+"人有");
                                    }
                                });
                            }
                            
                            @Override
                            public void onSocketTimeout() {
                                System.out.println("onSocketTimeout2");
                            }
                            
                            @Override
                            public void onError() {
                                System.out.println("onError2");
                            }
                        }));
            }
            break;
        // The count of people who have the tag opens those people: UserListActivity's tag list.
        case R.id.joinnumber:
            Intent users = new Intent(TagBrandActivity.this, UserListActivity.class);
            users.putExtra("type", UserListActivity.TAG_USER);
            users.putExtra("tag_name", mPlusTag.getTag());
            startActivity(users);
            break;
        case R.id.mine_tag_content_layout:
            // Opens the same tag as a full TAG_TIMELINE. Before that it sets the current
            // mPlusTag's subscribed flag to whether the viewed user is the signed-in user, which
            // also changes this screen's copy of the tag.
            Intent intent = new Intent(TagBrandActivity.this, TagBrandActivity.class);
            if(USER_ID.equals(StaticCache.mUserId)){
                mPlusTag.setIssubscribed(true);
            }else{
                mPlusTag.setIssubscribed(false);
            }
            intent.putExtra("Tag", mPlusTag);
            intent.putExtra("tag_type", TAG_TIMELINE);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    /**
     * tabToOne and tabToTwo only swap the selected state and underline. Moving the pager is left
     * to the caller or to the pager listener.
     */
    private void tabToOne(){
        mOneTextView.setSelected(true);
        mTwoTextView.setSelected(false);
        mOne_sp.setVisibility(View.VISIBLE);
        mTwo_sp.setVisibility(View.INVISIBLE);
    }
    private void tabToTwo(){
        // The analytics event fires only when tab two was not already selected, so repeated
        // scroll-state callbacks on page 1 do not log it again.
        if (!mTwoTextView.isSelected()) {
            MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EShowBrandShop");
        }
        mOneTextView.setSelected(false);
        mTwoTextView.setSelected(true);
        mOne_sp.setVisibility(View.INVISIBLE);
        mTwo_sp.setVisibility(View.VISIBLE);
    }

    /**
     * NoteDetailUtil is reset, then given the whole flat note list with the clicked id, so the
     * detail screen can move through the loaded notes. The note detail handlers pass 1 here, 2 for
     * a comment tap and 3 for all comments as "note_detail_into_type".
     */
    @Override
    public void onClick(Note model) {
        // 点图片时进入详情页
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(this, NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type",
                1);
        NoteDetailUtil.getIntance().setNotes(model.getNoteId(),
                mNotes);
        startActivity(intent);
    }

    @Override
    public void onImageClick(String tag) {

    }

    @Override
    public void onAvatarClick(String userId) {
        // 点击头像进入个人主页
        Intent intent = new Intent(this, ProfileBrandActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The like request is sent with no response callback, and the count argument is not used.
     */
    @Override
    public void onLikeClick(int count, String noteId, String type) {
        // 点赞
        RequestImplements.getInstance().toLikeNote(noteId, type, new Request(TagBrandActivity.this, null));
    }

    /**
     * The liker list is identified by the note id plus its author's user id, under
     * UserListActivity.LIKER.
     */
    @Override
    public void onLikerMoreBtnClick(Note model) {
        // 点赞列表
        Intent intent = new Intent(TagBrandActivity.this, UserListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",
                UserListActivity.LIKER);
        bundle.putString("note_id", model.getNoteId());
        bundle.putString("user_id", model.getAuthor().getUserId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCommentClick(String noteId, String tag) {
        // 点评论回复 进入详情
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(TagBrandActivity.this, NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type",
                2);
        NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
        startActivity(intent);
    }

    @Override
    public void onAllCommentClick(String noteId, String tag) {
        // 点评论回复 进入详情
        NoteDetailUtil.getIntance().reset();
        Intent intent = new Intent(TagBrandActivity.this, NoteDetailActivity.class);
        intent.putExtra("note_detail_into_type",
                3);
        NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
        startActivity(intent);
    }

    @Override
    public void onNameClick(String name) {
        // Text starting with "http" opens in WebviewActivity. Anything else is taken as a user
        // name, with a leading "@" dropped, so "@abc" opens the profile for "abc".
        if (name.startsWith("http")) {
            Intent intent;
            intent = new Intent(TagBrandActivity.this, WebviewActivity.class);
            intent.putExtra("url", name);
            startActivity(intent);
        } else {
            String temp;
            if (name.startsWith("@")) {
                temp = name.substring(1);
            } else {
                temp = name;
            }
            Intent intent = new Intent(TagBrandActivity.this, ProfileBrandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_name", temp);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens the tag behind a photo tag. A tag_type of 23 gets the full TAG_TIMELINE header and any
     * other value the hidden one. The model travels as the "Tag" extra, which onCreate reads back
     * as a PlusTag.
     */
    @Override
    public void onLogoTagClick(DragModel dragModel) {
        // 点击照片标签
        Intent intent = new Intent(TagBrandActivity.this, TagBrandActivity.class);
        if (dragModel.getTag_type() == 23) {
            intent.putExtra("tag_type", TAG_TIMELINE);
        } else {
            intent.putExtra("tag_type", TAG_TIMELINE_HIDE);
        }
        intent.putExtra("Tag", dragModel);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(Note model) {
        // 删除照片
        if (mNotes != null) {
            // Removes the note from the flat list and rebuilds the rows from a copy. For example,
            // 8 notes left give 6 in full rows plus a last row holding notes 7 and 8, so 3 rows,
            // while mNotes keeps all 8.
            mNotes.remove(model);
            mNoteLists.clear();
            // The rows are cut from a copy, so no other note is dropped: the notes that do not
            // fill a row form a shorter last row.
            List<Note> cut = new ArrayList<Note>(mNotes);
            mNoteLists = cutList(cut);
            if (cut.size() < mNotes.size()) {
                mNoteLists.add(new ArrayList<Note>(mNotes.subList(cut.size(), mNotes.size())));
            }
            mAdapter.setData(mNoteLists, mNotes);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelClick() {
    }

    /**
     * Opens the share/delete dialog for the tapped note, anchored to its view. The view is what
     * the share branches later render to a bitmap.
     */
    @Override
    public void onMoreClick(View v, Note model) {
        // 更多功能
        if (mMoreDialog != null && model!=null) {
            mMoreDialog.show(model, v);

        }
    }

    /**
     * Called by the MoreActionUtil share calls made above. Types 1 to 4 each have their own
     * success text; any other type shows an empty toast.
     */
    @Override
    public void onSuccess(int type) {
        String infoString = "";
        switch (type) {
        case 1:
            infoString = "新浪微博分享成功";
            break;
        case 2:
            infoString = "微信分享成功";
            break;
        case 3:
            infoString = "朋友圈分享成功";
            break;
        case 4:
            infoString = "QQ空间分享成功";
            break;
        default:
            break;
        }

        Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Mirrors onSuccess with failure texts for types 1 to 4. The reason argument is not shown.
     */
    @Override
    public void onFailed(int type, String reason) {
        String infoString = "";
        switch (type) {
        case 1:
            infoString = "新浪微博分享失败";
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
        default:
            break;
        }

        Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes the sticker as a Serializable "sticker" extra to StickerNotesActivity.
     */
    @Override
    public void onStickerClick(Sticker sticker) {
        Intent intent =new Intent(TagBrandActivity.this,StickerNotesActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("sticker",sticker); 
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A location tag opens in this activity with the hidden header layout.
     */
    @Override
    public void onLocationClick(PlusTag dragModel) {
        Intent intent = new Intent(TagBrandActivity.this, TagBrandActivity.class);
        intent.putExtra("tag_type", TAG_TIMELINE_HIDE);
        intent.putExtra("Tag", dragModel);
        startActivity(intent);       
    }
    /**
     * Downloads started in the brand page are not handled here. Their url is handed to whatever
     * app answers ACTION_VIEW.
     */
    private class WebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype,  
                long contentLength) {  
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            TagBrandActivity.this.startActivity(intent);  
        }  
    }

    
    
    /**
     * Pages are the views in the given list, and the same View objects are reused each time
     * initData builds a new adapter. instantiateItem therefore removes a view from any current
     * parent before adding it at index 0. If that fails, the error is printed and the view is
     * still returned. Identity is the page key.
     */
    public class MyPagerAdapter extends PagerAdapter {  
        private ArrayList<View> mListViews; 
      
        public MyPagerAdapter(ArrayList<View> mListViews) {  
            this.mListViews = mListViews;  
        } 
      
        @Override  
        public void destroyItem(View arg0, int arg1, Object arg2) {  
            ((android.support.v4.view.ViewPager) arg0).removeView(mListViews.get(arg1)); 
        } 
      
        @Override  
        public int getCount() { 
            return mListViews.size(); 
        } 
      
        @Override  
        public Object instantiateItem(View arg0, int arg1) { 
            try{
                if(mListViews.get(arg1).getParent()==null){
                    ((ViewPager) arg0).addView(mListViews.get(arg1), 0); 
                }else{
                    ((ViewGroup) mListViews.get(arg1).getParent()).removeView(mListViews.get(arg1));
                    ((ViewPager) arg0).addView(mListViews.get(arg1), 0); 
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return mListViews.get(arg1); 
        }                   
      
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) { 
            return arg0 == (arg1);
        } 

    }

    
}
