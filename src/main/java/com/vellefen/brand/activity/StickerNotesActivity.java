/*
 * Shows the notes published with one sticker as a pull-to-refresh list whose rows hold up to three
 * notes each. The screen also has a sticker header, a small/large display toggle, paged loading
 * and sharing. The sticker arrives either as a serialized extra or, when the screen is opened from
 * a URI, as a paster_id query parameter, in which case its details are fetched separately. Request
 * callbacks store parsed notes in mNotes (flat) and mNoteList (rows from cutList), then message
 * the handler, which pushes both lists to the adapter; the loading flag keeps a second note
 * request from starting. The camera and album entries reset SendNote and preset this sticker
 * before leaving, and the camera path is also saved to preferences so onActivityResult can route
 * the photo to cropping or filtering.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.brand.view.PhotoWallView;
import com.vellefen.brand.view.StickerHeadView;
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
 * 贴纸列表页
 */
@SuppressLint("HandlerLeak")
public class StickerNotesActivity extends BaseGestureActivity implements 
	View.OnClickListener, AbsListView.OnScrollListener, PhotoWallView.OnClickListener, NoteClickListener, StickerHeadView.StickerHeadClickListener, ShareResultListener, DeleteNoteListener{

	/**
	 * Message codes handled by handler: FIRST_LOAD_DATA replaces the list, LOAD_MORE_DATA shows a
	 * page already merged into the lists, and LOAD_STICKER_INFO refreshes the header and title.
	 */
	private static final int FIRST_LOAD_DATA = 1;
	private static final int LOAD_MORE_DATA = 2;
	private static final int LOAD_STICKER_INFO = 3;
	/**
	 * 拍照
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 1;
	
	/**
	 * Height of the pinned mode bar, 44dp converted to pixels once at class load; onScroll
	 * compares the header's bottom edge with it.
	 */
	private static final int MODE_BAR_HEIGHT = Util.dpToPix(44);
	
	private ImageView mLargeBtn;
	private ImageView mSmallBtn;
	private TextView mTitleName;
	private RelativeLayout mShareBtn;
	private LinearLayout mModeLayout;
	private StickerHeadView mHeadView;
	private LinearLayout mShareView;
	private StickerHeadView mShareHead;
	private PhotoWallView[] mShareWallViews;
	private PhotosAdapter mAdapter;
	private PullToRefreshListView mListView;
	/**
	 * Rows of the list, each a sublist of up to three notes built by cutList; mNotes holds the
	 * same notes flat and supplies both the cursor for the next page and the list passed to the
	 * detail screen.
	 */
	private List<List<Note>> mNoteList;
	private List<Note> mNotes;
	/**
	 * True while a sticker-note request is outstanding; getStickers, loadMoreData, pull-to-refresh
	 * and the scroll trigger all check it so that a second request is not started.
	 */
	private boolean loading = false;
	private Sticker mSticker;
	private BrandMoreDialog mMoreDialog;
	private BrandMoreDialog mStickerDialog;
	private EditNoteOptionDialog mCameraOptionDialog;
	private View mFootView;
	/**
	 * Load-more footer state: 0 after a successful page, 1 after an empty page
	 * (onScrollStateChanged stops asking for more), 2 after a failure or timeout (the footer shows
	 * the load_more_failed text).
	 */
	private int mLoadMoreState = 0;
	/**
	 * Created on the activity's thread, so the messages and runnables below run on the UI thread,
	 * whichever thread the request callbacks use.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case FIRST_LOAD_DATA:
					loading = false;
					if(mListView != null) mListView.onRefreshComplete();
					mAdapter.setData(mNoteList, mNotes);
					mAdapter.notifyDataSetChanged();
					stuffShareView(mSticker, mNoteList);
					// The footer is hidden only with INVISIBLE, which keeps its space;
					// onScrollStateChanged shows it again when it asks for the next page.
					if(mFootView.getVisibility() != View.INVISIBLE) mFootView.setVisibility(View.INVISIBLE);
					break;
				case LOAD_MORE_DATA:
					loading = false;
					mAdapter.setData(mNoteList, mNotes);
					mAdapter.notifyDataSetChanged();
					// loading is false by now, so this swaps the spinner for the label, which is
					// empty or shows the failure text depending on mLoadMoreState.
					showLoadmoreState();
					break;
				case LOAD_STICKER_INFO:
					stuffContainer(mSticker);
					break;
			}
		}
	};
	/**
	 * 拍照时相机返回的照片临时路径
	 */
	private String mTakePhotoPath = "";
	/**
	 * Sticker id taken from the launching URI when no Sticker object was passed; it is used for
	 * the info request and as the note-query id while mSticker is still null.
	 */
	private String mStickerId;
	
	//跟手势相关
	private boolean needGesture = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		//从相机获取图片返回时
		case TAKE_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The field is empty when this activity instance was recreated while the camera
				// was open; takePhoto wrote the same path to preferences before launching the
				// camera.
				if (TextUtils.isEmpty(mTakePhotoPath)) {
					SharedPreferences sp = getSharedPreferences("pinco_publis_note_cache_take_photo_path_key", MODE_PRIVATE);	
					mTakePhotoPath = sp.getString("pinco_publis_note_cache_take_photo_path", "");
				}
				VolleyManager.clear();
				System.gc();
				// Util.needCut chooses between the cropping screen and going straight to the
				// filter screen; both receive the photo under the same "photo_path" key.
				if(Util.needCut(mTakePhotoPath)){
					Intent intent = new Intent(StickerNotesActivity.this, CutImageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_change_avatar", false);
					bundle.putString("photo_path", mTakePhotoPath);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, FilterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("photo_path", mTakePhotoPath);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initView fills the header from mSticker when
		// the sticker came as an extra, and loadData needs either mSticker or mStickerId.
		setContentView(R.layout.sticker_notes_activity_layout);
		mNotes = new ArrayList<Note>();
		mNoteList = new ArrayList<List<Note>>();
		initData();
		initView();
		initCameraOptionDialog();
		loadData();
	}
	
	/**
	 * A sticker passed as the serializable extra takes priority. Only without it is the URI's
	 * paster_id read, and that path also turns off the back gesture and, when the notify extra is
	 * set, logs an analytics event.
	 */
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mSticker = (Sticker)bundle.getSerializable("sticker");
		}
		if(mSticker == null){
			if(getIntent().getData() != null){
				mStickerId = getIntent().getData().getQueryParameter("paster_id");
				needGesture = false;
				boolean notify = getIntent().getBooleanExtra("notify", false);
				if(notify){
					MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERecieveRemoteNotification");
				}
			}
		}
		// Gesture-back is switched on or off one second after creation, through the handler,
		// depending on whether the screen was opened from a URI.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(needGesture){
					gestureCanBack(true);
				}
				else{
					gestureCanBack(false);
				}
			}
		}, 1000);
	}
	
	private void initView(){
		mTitleName = (TextView) findViewById(R.id.sticker_notes_activity_name);
		mShareBtn = (RelativeLayout) findViewById(R.id.sticker_notes_activity_share_btn);
		mShareBtn.setOnClickListener(this);
		mModeLayout = (LinearLayout) findViewById(R.id.sticker_notes_activity_mode_layout);
		mSmallBtn = (ImageView) findViewById(R.id.sticker_notes_activity_small_btn);
		mSmallBtn.setOnClickListener(this);
		mLargeBtn = (ImageView) findViewById(R.id.sticker_notes_activity_large_btn);
		mLargeBtn.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.sticker_notes_activity_listview);
		mListView.setOnScrollListener(this);
		// The footer holds both a progress bar and a status label, which showLoadmoreState
		// toggles.
		mFootView = LayoutInflater.from(this).inflate(R.layout.listview_foot_view, null);
		mListView.getRefreshableView().addFooterView(mFootView);
		mFootView.setVisibility(View.VISIBLE);
		findViewById(R.id.sticker_notes_activity_back_btn).setOnClickListener(this);
		mHeadView = new StickerHeadView(this);
		mHeadView.setHeadClickListener(this);
		mListView.getRefreshableView().addHeaderView(mHeadView);
		mAdapter = new PhotosAdapter(this);
		mAdapter.setOnClickListener(this, this);
		mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// While a request is running, the pull is ignored: the refresh indicator is closed
				// after 666 ms and the running request's result is used instead.
				if(loading){
					System.out.println("alex sample");
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 666);
					return;
				}else{
					loadData();
				}
				
			}
		});
		mNoteList = new ArrayList<List<Note>>();
		mNotes = new ArrayList<Note>();
		// When the screen is opened from a URI, mSticker is still null here, and the header is
		// filled later by the LOAD_STICKER_INFO message.
		if(mSticker != null){
			stuffContainer(mSticker);
		}
		initMoreDialog();
		initShareView();
	}
	
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(needGesture){
			
		}
		return super.dispatchTouchEvent(ev);
	}
		
	/**
	 * Builds a view outside the list with its own header and two photo walls; the sticker share
	 * actions draw this view to a bitmap instead of the visible list.
	 */
	private void initShareView(){
		mShareView = (LinearLayout) findViewById(R.id.sticker_notes_activity_share_view);
		mShareHead = new StickerHeadView(this);
		mShareWallViews = new PhotoWallView[2];
		mShareWallViews[0] = new PhotoWallView(this);
		mShareWallViews[1] = new PhotoWallView(this);
		mShareView.addView(mShareHead);
		mShareView.addView(mShareWallViews[0]);
		mShareView.addView(mShareWallViews[1]);
	}
	
	/**
	 * Fills the share view with the sticker and the first two rows. A wall with no row is made
	 * INVISIBLE, so with one row the second wall keeps its space but shows nothing.
	 */
	private void stuffShareView(Sticker sticker, List<List<Note>> noteList){
		mShareHead.stuffContainer(sticker);
		int size = noteList.size();
		for(int i = 0; i < 2; i++){
			if(i < size){
				mShareWallViews[i].setVisibility(View.VISIBLE);
				mShareWallViews[i].stuffContainer(noteList.get(i));
			}else{
				mShareWallViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * mMoreDialog acts on a single note and renders that note's view, while mStickerDialog shares
	 * the whole sticker by rendering mShareView. In both dialogs, the actions guarded by
	 * Util.isAppInstalled show a toast when the package is missing.
	 */
	private void initMoreDialog(){
		mMoreDialog = new BrandMoreDialog(this);
		mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {
			
			@Override
			public void onClick(int tag, Note note, View view) {
				switch(tag){
				case BrandMoreDialog.SINA:
					MoreActionUtil.shareToSina(StickerNotesActivity.this, note, Util.viewToBitMap(view, Bitmap.Config.RGB_565), StickerNotesActivity.this, true);
					break;
				case BrandMoreDialog.WEICAT:
					if(Util.isAppInstalled("com.tencent.mm")){
						MoreActionUtil.shareToWeicat(StickerNotesActivity.this, note, Util.viewToBitMap(view, Bitmap.Config.RGB_565), StickerNotesActivity.this);
					}else{
						Toast.makeText(StickerNotesActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.QQZONE:
					MoreActionUtil.shareToQzone(StickerNotesActivity.this, note, view, StickerNotesActivity.this);
					break;
				case BrandMoreDialog.INSTAGRAM:
					if(Util.isAppInstalled("com.instagram.android")){
						MoreActionUtil.shareToInstagram(StickerNotesActivity.this, Util.viewToBitMap(view, Bitmap.Config.RGB_565), true);
					}else{
						Toast.makeText(StickerNotesActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.DELETE:
					MoreActionUtil.deleteNote(StickerNotesActivity.this, note, StickerNotesActivity.this);
					break;
				case BrandMoreDialog.REPORT:
					MoreActionUtil.reportNote(StickerNotesActivity.this, note);
					break;
				}
				// Runs for every tag, including tags not matched above, so the dialog always
				// closes after a tap.
				mMoreDialog.hidden();
			}
		});
		mStickerDialog = new BrandMoreDialog(this);
		mStickerDialog.hiddenMptionBtn();
		mStickerDialog.setOnIconClickListenerForSticker(new BrandMoreDialog.OnIconClickListenerForSticker() {
			
			@Override
			public void onClick(int tag, Sticker sticker) {
				switch(tag){
				case BrandMoreDialog.SINA:
					MoreActionUtil.shareToSina(StickerNotesActivity.this, sticker, Util.viewToBitMap(mShareView, Bitmap.Config.RGB_565), StickerNotesActivity.this, false);
					break;
				case BrandMoreDialog.WEICAT:
					if(Util.isAppInstalled("com.tencent.mm")){
						MoreActionUtil.shareToWeicatForSticker(StickerNotesActivity.this, sticker, Util.viewToBitMap(mShareView, Bitmap.Config.RGB_565), StickerNotesActivity.this);
					}else{
						Toast.makeText(StickerNotesActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.QQZONE:
					MoreActionUtil.shareToQzoneForSticker(StickerNotesActivity.this, sticker, mShareView, StickerNotesActivity.this);
					break;
				case BrandMoreDialog.INSTAGRAM:
					if(Util.isAppInstalled("com.instagram.android")){
						MoreActionUtil.shareToInstagram(StickerNotesActivity.this, Util.viewToBitMap(mShareView, Bitmap.Config.RGB_565), true);
					}else{
						Toast.makeText(StickerNotesActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				mStickerDialog.hidden();
			}
		});
	}
	
	private void initCameraOptionDialog(){
		mCameraOptionDialog = new EditNoteOptionDialog(this);
		mCameraOptionDialog.changeSpColor(Color.rgb(17, 217, 191));
		// The remove callback launches the camera and the edit callback opens the album, so the
		// option dialog's two actions map to takePhoto and takeLibrary.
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
	 * With a Sticker object, only the notes are requested; with just an id, both the sticker info
	 * and the notes are requested; with neither, nothing is loaded.
	 */
	private void loadData(){
		MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERefreshPasterDetail");
		if(mSticker != null){
			getStickers();
			Log.w("sticker_id", "sticker_id = " + mSticker.getId());
		}else{
			if(!TextUtils.isEmpty(mStickerId)){
				getSticker();
				getStickers();
			}
		}
	}
	
	private void getSticker(){
		RequestResponse response = new RequestResponse() {
			
			@Override
			public void onSuccess(String result) {
				try {
					// The sticker sits under the "response" object. The message is sent even when
					// that object is missing, and stuffContainer then returns unchanged because
					// mSticker stays null.
					JSONObject json = new JSONObject(result).optJSONObject("response");
					if(json != null){
						mSticker = new Sticker(json);
					}
					handler.sendMessage(handler.obtainMessage(LOAD_STICKER_INFO));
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
		// Timeouts and errors for this request are ignored, which leaves the title and header
		// unfilled.
		RequestImplements.getInstance().getStickerInfo(mStickerId, new Request(this, response));
	}
	
	private void getStickers(){
		if(!loading){
			loading = true;
			// Captured once so that the timeout retry asks for the same sticker even if mSticker
			// is filled in meanwhile.
			final String sticker_id = mSticker == null ? mStickerId : mSticker.getId();
			RequestResponse response = new RequestResponse() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONArray jsonArray = new JSONObject(result).optJSONArray("response");
						List<Note> timelineList = new ArrayList<Note>();
						if(jsonArray != null){
							int length = jsonArray.length();
							for(int i = 0; i < length; i++){
								Note timeline = new Note(jsonArray.optJSONObject(i));
								timelineList.add(timeline);
							}
							// cutList also trims timelineList in place, so mNotes keeps only the
							// notes that fill whole rows: for 20 notes, 2 are dropped and 18
							// remain in 6 rows of three.
							mNoteList = cutList(timelineList);
							mNotes = timelineList;
							// A fresh first page clears any earlier end or failure state, so
							// paging can resume.
							mLoadMoreState = 0;
							Message msg = handler.obtainMessage(FIRST_LOAD_DATA);
							handler.sendMessage(msg);
						}else{
							onError();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onError();
					}
				}
				
				@Override
				public void onSocketTimeout() {
					// A timeout on the first page repeats the same request with this listener until
					// the screen finishes. loading stays true until a success or an error arrives.
					if(isFinishing()) return;
					RequestImplements.getInstance().getStickerNotes(StaticCache.mUserId, sticker_id, "", 20, new Request(StickerNotesActivity.this, this));
				}
				
				@Override
				public void onError() {
					// Posted so that the flag reset and the refresh indicator run on the handler's
					// thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							loading = false;
							mListView.onRefreshComplete();
						}
					});
				}
			};
			// An empty cursor and a page size of 20 request the first page; loadMoreData passes
			// the last note's id instead.
			RequestImplements.getInstance().getStickerNotes(StaticCache.mUserId, mSticker == null ? mStickerId : mSticker.getId(), "", 20, new Request(this, response));
		}
	}
	
	private void loadMoreData(){
		// Needs at least two notes and no running request; the id of the last note becomes the
		// cursor for the next page of 20.
		if(mNotes == null) return;
		if(mNotes.size() > 1 && !loading){
			final String maxId = mNotes.get(mNotes.size() - 1).getNoteId();
			loading = true;
			// loading is already true, so the footer shows its progress bar during the request.
			showLoadmoreState();
			RequestResponse response = new RequestResponse() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONArray jsonArray = new JSONObject(result).optJSONArray("response");
						if(jsonArray == null){
							onError();
							return;
						}
						List<Note> timelineList = new ArrayList<Note>();
						int length = jsonArray.length();
						for(int i = 0; i < length; i++){
							Note timeline = new Note(jsonArray.optJSONObject(i));
							timelineList.add(timeline);
						}
						// New rows are appended after the existing ones. cutList trims the new
						// page the same way, so a page of 20 adds 18 notes in 6 rows.
						mNoteList.addAll(cutList(timelineList));
						mNotes.addAll(timelineList);
						// An empty page marks the end (state 1), which stops further load-more
						// attempts until a first load resets the state.
						if(length == 0){
							mLoadMoreState = 1;
						}else{
							mLoadMoreState = 0;
						}
						Message msg = handler.obtainMessage(LOAD_MORE_DATA);
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						onError();
					}
				}
				
				@Override
				public void onSocketTimeout() {
					// loading is reset before the message, so showLoadmoreState shows the failure
					// label rather than the spinner.
					loading = false;
					mLoadMoreState = 2;
					handler.sendEmptyMessage(LOAD_MORE_DATA);
				}
				
				@Override
				public void onError() {
					loading = false;
					mLoadMoreState = 2;
					handler.sendEmptyMessage(LOAD_MORE_DATA);
				}
			};
			RequestImplements.getInstance().getStickerNotes(StaticCache.mUserId, mSticker == null ? mStickerId : mSticker.getId(), maxId, 20, new Request(this, response));
		}
	}
	
	private void initFooterView(){
		if(mFootView.getVisibility() != View.VISIBLE){
			mFootView.setVisibility(View.VISIBLE);
		}
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
		loadingbar.setVisibility(View.GONE);
		faiedLabel.setVisibility(View.GONE);
	}
	
	/**
	 * Reads loading and mLoadMoreState at call time: the spinner while a request runs, otherwise
	 * the label, which is empty for states 0 and 1 and shows the failure text for state 2.
	 */
	private void showLoadmoreState(){
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView.findViewById(R.id.discover_popular_bottom_label);
		loadingbar.setVisibility(loading ? View.VISIBLE : View.GONE);
		faiedLabel.setVisibility(loading ? View.GONE : View.VISIBLE);
		if(faiedLabel.getVisibility() == View.VISIBLE){
			switch(mLoadMoreState){
				case 0:
				case 1:faiedLabel.setText("");break;
				case 2:faiedLabel.setText(R.string.load_more_failed);break;
			}
		}
	}
	
	/**
	 * Splits the notes into rows of three. With more than three notes, the trailing size % 3 notes
	 * are first removed from the passed list itself, so callers that keep that list see the
	 * trimmed version. For 7 notes, one is removed and two rows result; for 2 notes, nothing is
	 * removed and one row of two results; an empty list gives no rows and null gives null.
	 */
	private List<List<Note>> cutList(List<Note> notes){
		if(notes == null) return null;
		List<List<Note>> list = new ArrayList<List<Note>>();
		int size = notes.size();
		if(size > 3){
			int residue = size % 3;
			for(int i = 0; i < residue; i++){
				// size still holds the original length, so indices size-1, size-2 and so on are
				// removed from the end without shifting the notes that remain.
				notes.remove(size - i - 1);
			}
		}
		size = notes.size();
		for(int i = 0; i < size; i++){
			List<Note> temp = new ArrayList<Note>();
			for(int j = i * 3; j < size && j < (i + 1) * 3; j++){
				temp.add(notes.get(j));
			}
			// The first empty row means every note is placed, so the loop ends there instead of
			// running size times.
			if(temp.size() > 0) list.add(temp);
			else return list;
		}
		return list;
	}
	
	/**
	 * Besides setting the title and header, this resets the header and the top buttons to small
	 * mode; the adapter's mode is not changed here.
	 */
	private void stuffContainer(Sticker sticker){
		if(sticker == null) return;
		mTitleName.setText(sticker.getTitle());
		mHeadView.stuffContainer(sticker);
		mHeadView.selectSmall();
		mSmallBtn.setSelected(true);
		mLargeBtn.setSelected(false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mModeLayout != null && mHeadView != null){
			// While the header's bottom is still below the bar height and one of the first two
			// positions is on top, the header's own mode bar is used and the pinned one is hidden.
			// Once the header scrolls up, the pinned bar takes over.
			if(mHeadView.getBottom() > MODE_BAR_HEIGHT && view.getFirstVisiblePosition() < 2){
				if(mModeLayout.getVisibility() != View.INVISIBLE)
					mModeLayout.setVisibility(View.INVISIBLE);
				mHeadView.showModeBar();
			}else{
				if(mModeLayout.getVisibility() != View.VISIBLE)
					mModeLayout.setVisibility(View.VISIBLE);
				mHeadView.hiddenModeBar();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mAdapter.getCurrentMode() == PhotosAdapter.BIG){
			// Counts the attached rows; getChildAt indexes from the first visible row, so i runs
			// over exactly the visible children.
			int count = mListView.getRefreshableView().getLastVisiblePosition() - mListView.getRefreshableView().getFirstVisiblePosition() + 1;
			for(int i = 0; i < count; i++){
				View child = mListView.getRefreshableView().getChildAt(i);
				// Only large-mode rows, whose tag is a BigHolder, have image tags; these are shown
				// when scrolling stops and hidden while it runs.
				if(child != null && child instanceof RelativeLayout){
					PhotosAdapter.BigHolder viewHolder = (PhotosAdapter.BigHolder)child.getTag();
					if(viewHolder != null){
						if(scrollState == SCROLL_STATE_IDLE){
							viewHolder.getImageWithTag().showTag();
						}else{
							viewHolder.getImageWithTag().hideTag();
						}
					}
				}
			}
		}
		// Loads the next page when the list is not flinging, no request is running, the end has
		// not been reached, and the last visible position is within five of the item count, which
		// includes the header and footer. With 30 items, the trigger starts at position 25.
		if(scrollState != SCROLL_STATE_FLING && !loading && mLoadMoreState != 1 && view.getLastVisiblePosition() >= view.getCount() - 5){
			loadMoreData();
			if(mFootView.getVisibility() != View.VISIBLE){
				mFootView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/*************************
	 * 拍照
	 ************************/
	private void takePhoto(){
		// SendNote is reset and preset with this sticker, so the publishing flow started from the
		// photo uses it.
		SendNote.getInstance().reset();
		if(mSticker != null){
			SendNote.getInstance().setDefaultSticker(mSticker);
		}
		File folder = new File(CONSTANT.PICTURE_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		VolleyManager.clear();
		// Names the file after the current time. The path is stored in the field and committed to
		// preferences before the camera starts, so onActivityResult can find it even in a new
		// activity instance.
		String photoName = Util.nowTime() + ".jpeg";
		File fileTemp = new File(CONSTANT.PICTURE_PATH, photoName);
		mTakePhotoPath = fileTemp.getAbsolutePath();
		SharedPreferences sp = getSharedPreferences("pinco_publis_note_cache_take_photo_path_key", MODE_PRIVATE);
		sp.edit().putString("pinco_publis_note_cache_take_photo_path", mTakePhotoPath).commit();
		Uri pictureUriTemp = Uri.fromFile(fileTemp);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to this file rather than returning it in the result
		// intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComCamera");
	}
	
	private void takeLibrary(){
		// Same SendNote preparation as takePhoto; the album screen then takes over and no result
		// comes back here.
		SendNote.getInstance().reset();
		if(mSticker != null){
			SendNote.getInstance().setDefaultSticker(mSticker);
		}
		Intent intent = new Intent(this, AlbumsActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComAlbum");
	}

	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onTakeClick() {
		if(mCameraOptionDialog != null)
			mCameraOptionDialog.show("发布照片", "拍照", "相册");
	}

	@Override
	public void onSmallClick() {
		// Same as the small button in onClick; the selected check skips the work when the mode is
		// already active, which keeps the header and buttons in step.
		if(!mSmallBtn.isSelected()){
			mSmallBtn.setSelected(true);
			mLargeBtn.setSelected(false);
			mAdapter.setMode(PhotosAdapter.SMALL);
			mHeadView.selectSmall();
		}
	}

	@Override
	public void onLargeClick() {
		if(!mLargeBtn.isSelected()){
			mLargeBtn.setSelected(true);
			mSmallBtn.setSelected(false);
			mAdapter.setMode(PhotosAdapter.BIG);
			mHeadView.selectLarge();
		}
	}

	@Override
	public void onImageClick(String photoUrl) {
		
	}

	@Override
	public void onAvatarClick(String id) {
		Intent intent = new Intent(this, ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onLikeClick(int position, String noteId, String action) {
		// position is not used and no response listener is given, so the result of the like
		// request does not change this screen.
		RequestImplements.getInstance().toLikeNote(noteId, action, new Request(this, null));
	}

	@Override
	public void onLikerMoreBtnClick(Note note) {
		Intent intent = new Intent(this, UserListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", UserListActivity.LIKER);
		bundle.putString("note_id", note.getNoteId());
		bundle.putString("user_id", note.getAuthor().getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCommentClick(String noteId, String photourl) {
		// The detail screen gets the whole flat note list and the chosen note id through
		// NoteDetailUtil. The into_type values distinguish the entry points: 2 here, 3 for all
		// comments and 1 for a plain note click.
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 2);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		startActivity(intent);
	}

	@Override
	public void onAllCommentClick(String noteId, String photourl) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 3);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		startActivity(intent);
	}

	@Override
	public void onMoreClick(View parent, Note note) {
		if(mMoreDialog != null){
			mMoreDialog.show(note, parent);
		}
	}

	@Override
	public void onNameClick(String name) {
		// A name starting with "http" opens the web view with it; otherwise a leading "@" is
		// stripped, so "@abc" opens the profile of "abc".
		if(name.startsWith("http")){
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", name);
			startActivity(intent);
		}else{
			name = name.startsWith("@") ? name.substring(1) : name;
			Intent intent = new Intent(this, ProfileBrandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onLogoTagClick(DragModel dragModel) {
		Intent intent = new Intent(this, TagBrandActivity.class);
		// Tag type 23 opens the tag screen in TAG_TIMELINE mode; every other type uses
		// TAG_TIMELINE_HIDE.
		if(dragModel.getTag_type() == 23){
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		}else{
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", dragModel);
		startActivity(intent);
	}

	@Override
	public void onClick(Note note) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), mNotes);
		startActivity(intent);
	}
	
	@Override
	public void onStickerClick(Sticker sticker) {
		// Opens another instance of this screen with the sticker as the extra, which is the path
		// initData checks first.
		Intent intent = new Intent(this, StickerNotesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sticker", sticker);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sticker_notes_activity_back_btn:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			break;
		case R.id.sticker_notes_activity_share_btn:
			if(mStickerDialog != null){
				// Made visible before the dialog opens because the sticker share actions draw
				// mShareView into a bitmap.
				mShareView.setVisibility(View.VISIBLE);
				mStickerDialog.show(mSticker);
				MobclickAgent.onEvent(this, "ESharePaster");
			}
			break;
		case R.id.sticker_notes_activity_small_btn:
			if(!mSmallBtn.isSelected()){
				mSmallBtn.setSelected(true);
				mLargeBtn.setSelected(false);
				mAdapter.setMode(PhotosAdapter.SMALL);
				mHeadView.selectSmall();
			}
			break;
		case R.id.sticker_notes_activity_large_btn:
			if(!mLargeBtn.isSelected()){
				mLargeBtn.setSelected(true);
				mSmallBtn.setSelected(false);
				mAdapter.setMode(PhotosAdapter.BIG);
				mHeadView.selectLarge();
			}
			break;
		}
	}

	@Override
	public void onSuccess(int type) {
		String info = "";
		// Types 1 to 4 each name their share target in the toast text.
		switch(type){
			case 1:info = "新浪微博分享成功";break;
			case 2:info = "微信分享成功";break;
			case 3:info = "朋友圈分享成功";break;
			case 4:info = "QQ空间分享成功";break;
		}
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailed(int type, String reason) {
		String info = "";
		switch(type){
			case 1:info = "新浪微博分享失败";break;
			case 2:info = "微信分享失败";break;
			case 3:info = "朋友圈分享失败";break;
			case 4:info = "QQ空间分享失败";break;
		}
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();		
	}

	@Override
	public void onDeleteClick(Note note) {
		if(mNotes != null){
			// Removes the note by equals from the flat list, then rebuilds every row. With 8 notes
			// left, the copy is trimmed to 6, giving two rows of three, and the last two notes are
			// added as a third row.
			mNotes.remove(note);
			mNoteList.clear();
			// The rows are cut from a copy, so no other note is dropped: the notes that do not
			// fill a row form a shorter last row.
			List<Note> cut = new ArrayList<Note>(mNotes);
			mNoteList = cutList(cut);
			if (cut.size() < mNotes.size()) {
				mNoteList.add(new ArrayList<Note>(mNotes.subList(cut.size(), mNotes.size())));
			}
			mAdapter.setData(mNoteList, mNotes);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelClick() {
		
	}

	@Override
	public void onLocationClick(PlusTag dragModel) {
		// Location tags always open the tag screen in TAG_TIMELINE_HIDE mode, whatever their type.
		Intent intent = new Intent(this, TagBrandActivity.class);
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag", dragModel);
		startActivity(intent);
	}
	
}
