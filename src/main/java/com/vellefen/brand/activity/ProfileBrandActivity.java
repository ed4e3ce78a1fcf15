/*
 * Shows one user's profile screen: a header with avatar, counts, verification label and follow
 * controls, a strip of tagged brand previews, and a paged list of the user's photo notes drawn in
 * a small grid or a big card mode. Three network loads (profile, brand tags, notes) run with
 * callbacks that write the shared fields mUser, mPlusTags, mNotes and mNotesList and then post a
 * message to the main-thread handler, which applies them to the views. For the signed-in user each
 * successful response is also written to a cache file, and on the next open CacheTask reads those
 * files to draw the screen before it starts the same three loads. A profile opened by nickname
 * first resolves the name to an id, then starts a pull-to-refresh that runs the id-based loads.
 * The loading flag and mLoadMoreState keep a refresh and a page load from starting while a notes
 * request is marked as running.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.TextClickListener;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.adapter.PhotosAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.brand.view.HorizontalLinearView;
import com.vellefen.brand.view.PhotoWallView;
import com.vellefen.brand.view.ProfileTagPreviews;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.brand.view.pull.refresh.PullToRefreshBase;
import com.vellefen.brand.view.pull.refresh.PullToRefreshListView;
import com.vellefen.volley.VolleyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, list scrolling, tag preview taps, popup menu
 * names, note row callbacks, note deletion and share results. Each callback below comes from one
 * of these roles, so several of them reach the same shared fields.
 */
public class ProfileBrandActivity extends BaseGestureActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, TextClickListener, ProfileTagPreviews.CallBack, PhotoWallView.OnClickListener,
		NoteClickListener,DeleteNoteListener, ShareResultListener {

	/**
	 * 个人信息 USER_INFO_BY_NAME 根据昵称获取用户信息 USER_TAG 获取标记品牌 USER_NOTE 获取标记的照片
	 */
	private static final int USER_INFO = 1, USER_TAG = 2, USER_NOTE = 3,
			USER_INFO_BY_NAME = 4;
	/**
	 * Starting display mode handed to the adapter in getAdapter. The small toggle buttons are
	 * marked selected in initView and getHeadView to match it.
	 */
	private int CURRENT_MODE = PhotosAdapter.SMALL;
	/**
	 * Height of the mode bar in pixels. onScroll uses it to decide which copy of the bar is
	 * visible, and the photo count click uses it as the scroll offset, so the first row stops just
	 * below the pinned bar.
	 */
	private final int MODE_BAR_HEIGHT = Util.dpToPix(47);
	/**
	 * Set once in onCreate by comparing the requested id with the signed-in id. It chooses the
	 * title layout, whether responses are cached, and whether the follow and message buttons
	 * appear. A profile opened by name keeps the value it got from the id it had then.
	 */
	private boolean isCurrentUser = false;
	private RelativeLayout mTitleLayout;
	/**
	 * Popup content for the other-user menu. It is created on the first menu tap and reused
	 * afterwards, and it reports the chosen entry back through onName.
	 */
	private HorizontalLinearView mPopupView;
	private PopupWindow mPopupWindow;
	/**
	 * Created in onCreate on the main thread, so every message posted from network callbacks is
	 * handled there.
	 */
	private Handler handler;
	private PhotosAdapter mAdapter;
	private PullToRefreshListView mListView;
	private LinearLayout mModeLayout;
	private ImageView mBigImageView;
	private ImageView mSmallImageView;
	private RelativeLayout mAllTagsLayout;

	// header view
	private View mHeadView;
	private TextView mMyTagNameTitleTextView;
	private ProfileTagPreviews mProfileTagPreviews;
	private LinearLayout mHeadModeLayout;
	//header mode
	private ImageView mHeaderBigImageView;
	private ImageView mHeaderSmallImageView;
	private ImageView mHeadBg;
	private LinearLayout mHeadBgLayout;
	private ImageView mAvatar;
	private ImageView mVipLabel;
	private TextView mIntroduceTextView;
	private TextView mPhotoNum;
	private TextView mFollowingNum;
	private TextView mFollowerNum;
	private TextView mFavourNum;
	private TextView mLocation;
	private TextView mDescription;
	private TextView mWebTextView;

	private LinearLayout mMessageAndFollwedLayout;
	private TextView mMessage, mFollow;//profile_head_layout.xml
	
	
	/**
	 * Empty-state block inside the list footer. It is shown when the notes response yields no rows
	 * and hidden once there is data.
	 */
	private LinearLayout mFootBlankView;
	private ImageView mBlankLogo;
	private TextView mBlankDescribe;
	private TextView mSendPhono;
	/**
	 * List footer that holds the empty-state block, the load-more progress bar and the status
	 * label. It is added in initView before the adapter is set.
	 */
	private View mFootView;
	//user request
	private User mUser;
	/**
	 * Tags shown in the header previews. CacheTask appends to it and loadUserBrandTag clears it
	 * before refilling.
	 */
	private List<PlusTag> mPlusTags;
	/**
	 * Notes grouped into rows of up to three for the small grid mode. cutList builds it, and it
	 * must hold the same notes as mNotes, since the adapter gets both.
	 */
	private List<List<Note>> mNotesList;
	/**
	 * Flat list of the user's notes in list order, used by the big mode. Its last note id is the
	 * paging cursor for loadMoreUserNotes, and the whole list is passed to the detail screen.
	 */
	private List<Note> mNotes;
	//title icon
	private TextView mTitleNameTextView;
	private ImageView mBackImageView;
	private ImageView mOtherOption;
	private ImageView mCloseImageView;
	private TextView mEditTextView;
	
	//BrandMoreDialog
	private BrandMoreDialog mMoreDialog;
	

	/**
	 * True while a notes request is running. loadUserNotes and loadMoreUserNotes set it, the
	 * USER_NOTE handler case clears it, and the load-more timeout and error paths clear it as
	 * well. A pull-to-refresh while it is true only closes the indicator.
	 */
	private boolean loading = false;
	/**
	 * Load-more status: 0 means more pages may exist, 1 means the last page came back empty so
	 * scrolling stops asking, and 2 means the last page request failed. showLoadmoreState turns 2
	 * into the failure text.
	 */
	private int mLoadMoreState = 0;

	/**
	 * The profile to load. onCreate fills both from the launch intent. After a name lookup
	 * succeeds, mUserId holds the resolved id and mUserName is emptied so loadAll takes the id
	 * path.
	 */
	private String mUserId = "", mUserName = "";

	/**
	 * Menu entries for the other-user popup. Entry 0 is overwritten with the add or remove
	 * blacklist text each time the menu opens, and onName compares the tapped name against the
	 * same array.
	 */
	private String[] moreStrings;

	// take photo
	private final static int TAKE_PHOTO_REQUEST_CODE = 1;
	/**
	 * Output path of the current camera capture. takePhoto also saves it in shared preferences,
	 * because the field is empty again if the activity is recreated while the camera is open.
	 */
	private String mTakePhotoPath = "";
	/**
	 * Two-choice dialog shown from the empty-state send button. Its remove callback starts the
	 * camera and its edit callback opens the album.
	 */
	private EditNoteOptionDialog mCameraOptionDialog;

	/**
	 * Result code 20 reloads the profile whatever the request code is. The edit screen is started
	 * with request code 10001, so its result reaches this check and not the switch. A successful
	 * camera result goes on to the crop or filter screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 20){
			loadUserInfo();
		}

		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:

			// Only a RESULT_OK capture moves on. A cancelled camera leaves the file path stored,
			// and the next takePhoto overwrites it.
			if (resultCode == RESULT_OK) {
				// An empty field means the activity was recreated while the camera was open. The
				// path is read back from the same preferences key that takePhoto wrote.
				if (TextUtils.isEmpty(mTakePhotoPath)) {
					mTakePhotoPath = getSharedPreferences(
							"pinco_publis_note_cache_take_photo_path_key",
							MODE_PRIVATE)
							.getString(
									"pinco_publis_note_cache_take_photo_path",
									"");
				}
				// The Volley image cache is cleared and a collection is requested before the next
				// screen is started with the full-size photo.
				VolleyManager.clear();
				System.gc();
				// Util.needCut decides from the photo path whether the image goes through
				// CutImageActivity first. Otherwise it goes straight to FilterActivity. Both
				// screens get the path under "photo_path", and the crop screen is also told that
				// this is not an avatar change.
				if (Util.needCut(mTakePhotoPath)) {
					Intent intent = new Intent(ProfileBrandActivity.this,
							CutImageActivity.class);

					Bundle bundle = new Bundle();
					bundle.putBoolean("is_change_avatar", false);
					bundle.putString("photo_path", mTakePhotoPath);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ProfileBrandActivity.this,
							FilterActivity.class);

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

		// The superclass is called after the local handling, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Reads the target user from the intent, builds the views and dialogs, then starts loading.
	 * Another user's profile loads straight from the network. The signed-in user first gets the
	 * cached copy through CacheTask, whose onPostExecute starts the network loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_brand_activity_layout);
		// Each message kind maps to one response. USER_INFO redraws the header from mUser,
		// USER_TAG shows or hides the previews, USER_NOTE refreshes the list and ends any refresh
		// or paging, and USER_INFO_BY_NAME reports a name lookup.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// This is posted even when the response had no user, and then the header is
				// redrawn from whatever mUser already held.
				case USER_INFO:
					stuffHeadView(mUser);
					break;
				case USER_TAG:
					if (mPlusTags != null && mPlusTags.size() > 0) {
						mAllTagsLayout.setVisibility(View.VISIBLE);
						mProfileTagPreviews.setVisibility(View.VISIBLE);
						mProfileTagPreviews.stuffContainer(mPlusTags);
						mProfileTagPreviews.setCallBack(ProfileBrandActivity.this);
					} else {
						mAllTagsLayout.setVisibility(View.GONE);
						mProfileTagPreviews.setVisibility(View.GONE);
					}

					break;
				// Every notes outcome ends here: success, empty, parse error, network error and a
				// discarded stale page. That makes this the place that clears the loading flag and
				// updates the footer.
				case USER_NOTE:

					if(mListView != null){
						mListView.onRefreshComplete();
					}
					// For another user's profile the camera logo and send button are hidden,
					// because only the owner can post photos from the empty state.
					if (mNotesList == null || mNotesList.size() == 0) {
						mFootBlankView.setVisibility(View.VISIBLE);
						if (!isCurrentUser) {
							mBlankLogo.setVisibility(View.INVISIBLE);
							mSendPhono.setVisibility(View.INVISIBLE);
							mBlankDescribe.setText(R.string.blank_nothing);
						}
					} else {
						mFootBlankView.setVisibility(View.GONE);
						mAdapter.setData(mNotesList, mNotes);
						mAdapter.notifyDataSetChanged();

					}
					// Clearing the flag before showLoadmoreState makes the footer show the status
					// label rather than the progress bar.
					loading = false;
					showLoadmoreState();
					break;
				// msg.obj is the Boolean set by loadUserInfoByName. On true, startRefresh runs the
				// refresh listener, which calls loadAll again. mUserName is now empty, so that
				// second call loads by the resolved id.
				case USER_INFO_BY_NAME:
					if((Boolean)msg.obj){
						mListView.startRefresh();
					}else{
						Toast.makeText(ProfileBrandActivity.this, "该用户不存在或已改名。", Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}
		};
		// The popup menu entries come from a string array resource. Entry 0 is replaced on each
		// menu open, so it only matters as a slot.
		moreStrings = getResources().getStringArray(R.array.proflie_options);
		mNotes = new ArrayList<Note>();
		mNotesList = new ArrayList<List<Note>>();
		mPlusTags = new ArrayList<PlusTag>();
		mTitleLayout = (RelativeLayout) findViewById(R.id.profile_brand_activity_title_layout);
		Intent intent = getIntent();

		// A deep link carries user_id and user_name as query parameters. Uri.getQueryParameter
		// throws UnsupportedOperationException for a URI that is not hierarchical, and that is
		// caught here so the screen still opens with whatever the extras give.
		try{
			// A missing parameter yields null, which the later TextUtils.isEmpty check on the name
			// and the null check on the id both accept.
			if(intent.getData() != null){
				Uri url=intent.getData();
				mUserId = url.getQueryParameter("user_id");
				System.out.println("user_id"+mUserId);
				mUserName = url.getQueryParameter("user_name");
				System.out.println("user_name"+mUserName);
				// A profile opened from a link turns off the back gesture. dispatchTouchEvent
				// reapplies this flag on each touch.
				isMove = false;

				boolean notify = intent.getBooleanExtra("notify", false);
				if(notify){
					MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERecieveRemoteNotification");
				}
			}
		}catch(UnsupportedOperationException usoe){
			usoe.printStackTrace();
		}catch(NullPointerException ne){
			ne.printStackTrace();
		}

		// Extras replace the values read from the URI where they carry them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mUserId = bundle.getString("user_id", mUserId);
			mUserName = bundle.getString("user_name", mUserName);
		}

		// This comparison runs only here. Later changes to mUserId, such as a name lookup, do not
		// change isCurrentUser.
		if (mUserId != null && mUserId.equals(StaticCache.mUserId)) {
			isCurrentUser = true;
		}

		initView();
		initMoreDialog();
		initCameraOptionDialog();

		// An empty mUserName sends loadAll down the id path, so a profile opened by id loads
		// directly.
		if (!isCurrentUser) {
			loadAll();
		} else {
			// show cached profile first, then refresh from the network
			new CacheTask().execute();
		}
	}

	/**
	 * Colours the dialog separator and wires its two callbacks. The remove slot starts the camera
	 * and the edit slot opens the album, matching the labels passed to show in initView.
	 */
	private void initCameraOptionDialog() {
		mCameraOptionDialog = new EditNoteOptionDialog(this);
		mCameraOptionDialog.changeSpColor(Color.rgb(17, 217, 191));
		mCameraOptionDialog
				.setEditOptionDialogClickListener(new EditNoteOptionDialog.EditOptionDialogClickListener() {

					// The dialog is dismissed before the camera starts, so it is not left open on
					// return.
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
	 * Resets the shared SendNote state, makes sure the picture folder exists and names the file
	 * after the current time. The absolute path is stored in the field and in preferences before
	 * the camera starts, so onActivityResult can find the file even after recreation.
	 */
	private void takePhoto() {
		MobclickAgent.onEvent(
				VellefenPlusApplication.mContext,
				"ETakePhotoInEmpty");
		SendNote.getInstance().reset();
		File folder = new File(CONSTANT.PICTURE_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		VolleyManager.clear();
		// Util.nowTime supplies the file name stem, so two captures that get the same stem would
		// use the same file.
		String photoName = Util.nowTime() + ".jpeg";
		File fileTemp = new File(CONSTANT.PICTURE_PATH, photoName);
		mTakePhotoPath = fileTemp.getAbsolutePath();
		// commit writes synchronously, so the path is on disk before the camera activity takes
		// over.
		SharedPreferences preferences = getSharedPreferences(
				"pinco_publis_note_cache_take_photo_path_key",
				MODE_PRIVATE);
		preferences
				.edit()
				.putString(
						"pinco_publis_note_cache_take_photo_path",
						mTakePhotoPath).commit();
		Uri pictureUriTemp = Uri.fromFile(fileTemp);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full image to this file, and the result intent
		// carries no bitmap. onActivityResult therefore works only from the stored path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		MobclickAgent.onEvent(
				VellefenPlusApplication.mContext,
				"EComCamera");
	}

	/**
	 * Resets the shared SendNote state, then opens the album picker. No result is expected from
	 * it.
	 */
	private void takeLibrary() {
		SendNote.getInstance().reset();
		Intent intent = new Intent(
				ProfileBrandActivity.this,
				AlbumsActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(
				VellefenPlusApplication.mContext,
				"EComAlbum");
	}

	/**
	 * Entry point for a full load, used by onCreate and pull-to-refresh. With a nickname only the
	 * lookup runs, and its success triggers a refresh that calls this again with the name cleared.
	 * With an id the profile, notes and tags requests are sent together and each posts its own
	 * message.
	 */
	private void loadAll() {
		if (!TextUtils.isEmpty(mUserName)) {
			loadUserInfoByName();
		} else {
			MobclickAgent.onEvent(VellefenPlusApplication.mContext, "ERefreshProfile");
			loadUserInfo();
			loadUserNotes();
			loadUserBrandTag();
		}
	}


	/**
	 * Reads the three cache files that the network callbacks write for the signed-in user. It
	 * parses them off the main thread, then draws them and starts the live loads in onPostExecute.
	 * Each file is read in its own try block, so a missing or malformed file skips only its own
	 * part.
	 */
	private class CacheTask extends AsyncTask<Void, Void, Void> {

		private User user;
		private List<Note> big = new ArrayList<Note>();
		private List<List<Note>> small = new ArrayList<List<Note>>();

		public CacheTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * The user and tag failures are printed, and every failure of the notes read is dropped
		 * silently. Either way the task still reaches onPostExecute and starts the network loads.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				getCacheUser();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				getCacheTags();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This block also catches any other Exception, so a cache file with an unexpected
			// shape cannot stop the task.
			try {
				getCacheNotes();
			} catch (FileNotFoundException e) {
			} catch (JSONException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Expects a JSON object whose "response" holds a "user" object. It sets both the task's
		 * own copy and mUser, so the header and later clicks see the cached user before the
		 * network reply arrives.
		 */
		private void getCacheUser() throws JSONException,
				FileNotFoundException, IOException {
			String data = CacheFileManager.getInstance()
					.loadCacheDataFromFile("profile_user");
			JSONObject object = new JSONObject(data).optJSONObject("response");
			// A cached response without a user leaves user null, and stuffHeadView then does
			// nothing.
			if (!object.isNull("user")) {
				JSONObject userObject = object.optJSONObject("user");
				user = new User(userObject);
				mUser = user;
			}

		}

		/**
		 * Appends the cached tags to the shared mPlusTags list. The network reply later clears
		 * that list before refilling it, so cached and live tags are not mixed.
		 */
		private void getCacheTags() throws JSONException,
				FileNotFoundException, IOException {
			String data = CacheFileManager.getInstance()
					.loadCacheDataFromFile("profile_tag");
			System.out.println("geren"+data);
			JSONArray array = new JSONObject(data).optJSONArray("response");
			if(array==null){
				return ;
			}
			int length = array.length();
			for (int i = 0; i < length; i++) {
				PlusTag plusTag = new PlusTag(array.optJSONObject(i));
				mPlusTags.add(plusTag);
			}

		}

		/**
		 * Builds two lists from the same cached notes: full notes for the big mode, and id plus
		 * photo url copies for the small grid.
		 */
		private void getCacheNotes() throws JSONException,
				FileNotFoundException, IOException {
			String data = CacheFileManager.getInstance()
					.loadCacheDataFromFile("profile_note");
			JSONArray array = new JSONObject(data).optJSONArray("response");
			if (array == null)
				return;
			// Wall copies carry only the note id and photo url for the grid cells.
			List<Note> wallList = new ArrayList<Note>();
			List<Note> timelineList = new ArrayList<Note>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				Note timeline = new Note(array.optJSONObject(i));
				timelineList.add(timeline);
				Note wall = new Note(timeline.getNoteId(),
						timeline.getPhotoUrl());
				wallList.add(wall);
			}
			// cutList trims its argument in place. Calling it on both lists trims them the same
			// way, so the rows and the flat list stay aligned. With 8 cached notes the remainder 8
			// % 3 = 2 is removed from each, leaving 6 notes in 2 rows.
			small = cutList(wallList);
			cutList(timelineList);
			big = timelineList;
		}

		/**
		 * Runs on the main thread. It draws the cached header, tags and notes, then starts the
		 * three network loads, so live data always replaces the cached view.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// user is null when the profile cache could not be read, and stuffHeadView skips
			// drawing in that case.
			stuffHeadView(user);
			if (mPlusTags != null && mPlusTags.size() > 0) {
				mAllTagsLayout.setVisibility(View.VISIBLE);
				mProfileTagPreviews.setVisibility(View.VISIBLE);
				mProfileTagPreviews.stuffContainer(mPlusTags);
				mProfileTagPreviews.setCallBack(ProfileBrandActivity.this);
			} else {
				mAllTagsLayout.setVisibility(View.GONE);
				mProfileTagPreviews.setVisibility(View.GONE);
			}
	        mAdapter.notifyDataSetChanged();
			if (small != null && big != null && mAdapter != null) {
				mAdapter.setData(small, big);
				mAdapter.notifyDataSetChanged();
			}
			// These run after the cached draw and overwrite the cache files when they succeed.
			loadUserInfo();
			loadUserNotes();
			loadUserBrandTag();

		}

	}

	/**
	 * Cleared in onCreate when the screen was opened from a URI. It decides whether the back
	 * gesture is allowed.
	 */
	private boolean isMove = true;

	/**
	 * Sets the back gesture permission from isMove before each touch is passed on. The tag
	 * previews' touch-down callback runs inside the super call, so it can still turn the gesture
	 * off for that touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isMove){
			gestureCanBack(true);
		}else{
			gestureCanBack(false);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Handles the per-note more dialog. Share targets need either a stored token or an installed
	 * app. Without one, a token target opens the binding screen and an app target shows a toast.
	 * Delete reports back through onDeleteClick, and share results come back through onSuccess and
	 * onFailed.
	 */
	private void initMoreDialog() {
		mMoreDialog = new BrandMoreDialog(this);
		mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {

			@Override
			public void onClick(int tag, Note note, View view) {
				switch (tag) {
				case BrandMoreDialog.SINA: // 新浪微博

					// A token counts as missing when it is empty or is the literal text "null".
					// Either case opens the binding screen and does not share.
					if (TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getSinaAccessToken())
							|| StaticCache.mCurrentAccount.getSinaAccessToken()
									.equals("null")) {
						Intent intent = new Intent(ProfileBrandActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					} else {
						MoreActionUtil.shareToSina(ProfileBrandActivity.this,
								note,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								ProfileBrandActivity.this, true);
					}

					break;
				case BrandMoreDialog.WEICAT: // 微信
					// Util.isAppInstalled is checked by package name before sharing. A missing app
					// only shows a toast.
					if (Util.isAppInstalled("com.tencent.mm")) {
						MoreActionUtil.shareToWeicat(ProfileBrandActivity.this,
								note,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								ProfileBrandActivity.this);
					} else {
						Toast.makeText(ProfileBrandActivity.this, "请先安装微信",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.QQZONE: // QZONE
					if (TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getQzoneToken())
							|| StaticCache.mCurrentAccount.getQzoneToken()
									.equals("null")) {
						Intent intent = new Intent(ProfileBrandActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					} else {
						MoreActionUtil.shareToQzone(ProfileBrandActivity.this,
								note, view, ProfileBrandActivity.this);
					}


					break;

				case BrandMoreDialog.INSTAGRAM: // Instagram
					if (Util.isAppInstalled("com.instagram.android")) {
						MoreActionUtil.shareToInstagram(
								ProfileBrandActivity.this,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								true);
					} else {
						Toast.makeText(ProfileBrandActivity.this, "请先安装Instagran", Toast.LENGTH_SHORT)
								.show();
					}

					break;
				// This activity is passed as the DeleteNoteListener, so a completed delete returns
				// to onDeleteClick, which rebuilds the rows.
				case BrandMoreDialog.DELETE:
					MoreActionUtil.deleteNote(ProfileBrandActivity.this, note,
							ProfileBrandActivity.this);
					break;
				case BrandMoreDialog.REPORT:
					MoreActionUtil.reportNote(ProfileBrandActivity.this, note);
					break;
				}
				// The dialog is hidden after every choice, including ones that only open another
				// screen or show a toast.
				mMoreDialog.hidden();

			}
		});
	}



	/**
	 * Requests the user's brand tags and rebuilds mPlusTags from the "response" array, then posts
	 * USER_TAG so the previews are redrawn. An error also posts USER_TAG, which redraws from the
	 * current list.
	 */
	private void loadUserBrandTag() {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					// The raw response is cached for the signed-in user before it is parsed, so
					// CacheTask later sees exactly what the server sent.
					if(isCurrentUser){
						CacheFileManager.getInstance().cacheDataToFile("profile_tag", result);
					}
					// Cleared before parsing, so tags read from the cache are replaced and not
					// doubled.
					mPlusTags.clear();
					JSONArray array = new JSONObject(result).optJSONArray("response");
					// When the response has no array, this returns before posting, so the previews
					// keep what was last drawn.
					if(array == null){
						return ;
					}
					int length = array.length();
					for (int i = 0; i < length; i++) {
						PlusTag plusTag = new PlusTag(array.optJSONObject(i));
						mPlusTags.add(plusTag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(USER_TAG);
				handler.sendMessage(msg);

			}

			// A socket timeout reissues the same request with this same response object, so each
			// further timeout starts another attempt.
			@Override
			public void onSocketTimeout() {
				System.out.println("time out");
				RequestImplements.getInstance().getUserBrandTagList(mUserId,
						"0", "0", 20, new Request(ProfileBrandActivity.this, this));
			}

			@Override
			public void onError() {
				Message msg = handler.obtainMessage(USER_TAG);
				handler.sendMessage(msg);
			}
		};
		RequestImplements.getInstance().getUserBrandTagList(mUserId, "0", "0",
				20, new Request(ProfileBrandActivity.this, response));
	}

	/**
	 * Loads the first page of notes, up to 20, with an empty cursor. It does nothing while another
	 * notes request is running. Resetting mLoadMoreState to 0 lets scrolling ask for more pages
	 * again after a refresh that follows an exhausted list.
	 */
	private void loadUserNotes() {
		if (!loading) {
			loading = true;
			mLoadMoreState = 0;
			RequestResponse response = new RequestResponse() {

				@Override
				public void onSuccess(String result) {
					try {
						// For the signed-in user, the response is cached and both lists are
						// emptied first. A response without an array then posts USER_NOTE with
						// empty lists, which shows the empty state.
						if(isCurrentUser){
							CacheFileManager.getInstance().cacheDataToFile("profile_note", result);
							JSONArray array = new JSONObject(result)
							.optJSONArray("response");
							mNotes.clear();
							mNotesList.clear();
							if (array == null) {
								Message msg = handler.obtainMessage(USER_NOTE);
								handler.sendMessage(msg);
								return;
							}
						}
						// The response is parsed a second time here for all users. The earlier
						// parse only covers the signed-in user's empty case.
						JSONArray array = new JSONObject(result).optJSONArray("response");
						List<Note> timelineList = new ArrayList<Note>();
						if(array!=null){
							int length = array.length();
							for (int i = 0; i < length; i++) {
								Note timeline = new Note(array.optJSONObject(i));
								timelineList.add(timeline);
							}
							// cutList trims timelineList in place before it becomes mNotes, so
							// both lists hold the same notes. A full page of 20 loses 20 % 3 = 2
							// notes and gives 6 rows of three and 18 notes.
							mNotesList = cutList(timelineList);
							mNotes = timelineList;
							Message msg = handler.obtainMessage(USER_NOTE);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure still posts USER_NOTE, so the loading flag is cleared
						// and the refresh indicator closes.
						handler.sendEmptyMessage(USER_NOTE);
					}
				}

				// A timeout resends the first-page request with this same handler, keeping loading
				// true until it finally succeeds or fails.
				@Override
				public void onSocketTimeout() {
					RequestImplements.getInstance().getUserNotes(
							StaticCache.mUserId, mUserId, "", 20, new Request(ProfileBrandActivity.this, this));
				}

				@Override
				public void onError() {
					handler.sendEmptyMessage(USER_NOTE);
				}
			};
			RequestImplements.getInstance().getUserNotes(StaticCache.mUserId,
					mUserId, "", 20, new Request(ProfileBrandActivity.this, response));
		}
	}

	/**
	 * 将数据结构api提供的内容转换成adapter所需要的数据
	 * 
	 */
	private List<List<Note>> cutList(List<Note> notes) {
		// Groups notes into rows of three for the small grid, and removes the leftover notes from
		// the end of the passed list itself. Callers rely on that removal to keep their flat list
		// equal to the rows. A null list returns null.
		if(notes!=null){
			List<List<Note>> list = new ArrayList<List<Note>>();
			int size = notes.size();
			// Only lists longer than three are trimmed. Seven notes lose 7 % 3 = 1, leaving 6 in 2
			// rows. Two notes are kept as one short row, and four or five notes both end up as one
			// row of three.
			if (size > 3) {
				int residue = size % 3;
				for (int i = 0; i < residue; i++) {
					// Removing from the highest index down keeps each earlier index valid.
					notes.remove(size - i - 1);
				}
			}
			size = notes.size();
			// Row i takes notes i*3 to i*3+2. The loop stops at the first empty row, so for 6
			// notes it builds rows 0 and 1 and breaks at i = 2.
			for (int i = 0; i < size; i++) {
				List<Note> temp = new ArrayList<Note>();
				for (int j = i * 3; j < size && j < (i + 1) * 3; j++) {
					temp.add(notes.get(j));
				}
				if (temp.size() > 0)
					list.add(temp);
				else
					break;
			}
			return list;
		}else{
			return null;
		}

	}

	/**
	 * Searches for the user by nickname. On a match it stores the user, takes over the id and
	 * clears the name, so the refresh started by USER_INFO_BY_NAME loads by id. A reply without a
	 * user posts false, which shows a toast.
	 */
	private void loadUserInfoByName() {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result)
							.optJSONObject("response");
					Message msg = handler.obtainMessage(USER_INFO_BY_NAME);
					// A reply whose "response" has a null or missing "user" counts as no match.
					if (!object.isNull("user")) {
						mUser = new User(object.optJSONObject("user"));
						// The id from the found user replaces whatever the intent gave, so every
						// later request targets this user.
						mUserId = mUser.getUserId();
						// Emptying the name makes the next loadAll skip the lookup and not loop.
						mUserName = "";
						msg.obj = true;
					}else{
						msg.obj = false;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A timeout repeats the lookup with this same handler. An error does nothing, so no
			// message is posted and the screen stays as it is.
			@Override
			public void onSocketTimeout() {
				RequestImplements.getInstance().searchUserByName(mUserName,
						new Request(ProfileBrandActivity.this, this));
			}

			@Override
			public void onError() {
			}
		};
		RequestImplements.getInstance().searchUserByName(mUserName,
				new Request(ProfileBrandActivity.this, response));
	}


	/**
	 * Loads the profile of mUserId for the viewer StaticCache.mUserId and posts USER_INFO. For the
	 * signed-in user it also caches the raw reply and copies the avatar and name into the stored
	 * account. Errors are only printed.
	 */
	private void loadUserInfo() {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result)
							.optJSONObject("response");
					if (!object.isNull("user")) {
						JSONObject userObject = object.optJSONObject("user");

						mUser = new User(userObject);
						// The cached account object is updated in memory and then written through
						// DBManager. The two update calls pass 7 and 8 as arguments, and the
						// database is closed at once.
						if(isCurrentUser){
							CacheFileManager.getInstance().cacheDataToFile(
									"profile_user", result);
							DBManager dbm = new DBManager(
									VellefenPlusApplication.mContext);
							StaticCache.mCurrentAccount.setAvatar(mUser
									.getAvatar());
							StaticCache.mCurrentAccount.setName(mUser.getName());
							dbm.update(StaticCache.mCurrentAccount,
									7);
							dbm.update(StaticCache.mCurrentAccount,
									8);
							dbm.close();
						}
					}
					// Posted even when the reply has no user, so the header is redrawn from the
					// previous mUser.
					Message msg = handler.obtainMessage(USER_INFO);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A timeout repeats the same profile request with this same handler.
			@Override
			public void onSocketTimeout() {
				System.out.println(" user onSocketTimeout");
				RequestImplements.getInstance().getUserProfile(
						StaticCache.mUserId, mUserId,
						1,
						new Request(ProfileBrandActivity.this, this));
			}

			@Override
			public void onError() {
				System.out.println(" user onError");
			}
		};
		RequestImplements.getInstance().getUserProfile(StaticCache.mUserId,
				mUserId, 1,
				new Request(ProfileBrandActivity.this, response));

	}

	/**
	 * Inflates one of two title bars into the title container. Another user's bar has back and
	 * more buttons; the owner's bar has close and edit. Only the chosen bar's views exist, so the
	 * buttons of the other bar stay null and their onClick cases never run.
	 */
	private void initTitleView() {
		RelativeLayout mLayout;
		if (!isCurrentUser) {
			mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.profile_others_title_layout, null);
			mBackImageView = (ImageView) mLayout
					.findViewById(R.id.profile_others_title_back);
			mTitleNameTextView = (TextView) mLayout
					.findViewById(R.id.profile_others_title_name);
			mBackImageView.setOnClickListener(this);
			mOtherOption = (ImageView) mLayout
					.findViewById(R.id.profile_others_title_more);
			mOtherOption.setOnClickListener(this);
			mTitleLayout.addView(mLayout);
		} else {
			mLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.profile_mine_title_layout, null);
			mCloseImageView = (ImageView) mLayout.findViewById(R.id.profile_mine_title_back);
			mTitleNameTextView = (TextView) mLayout.findViewById(R.id.profile_mine_title_name);
			mCloseImageView.setOnClickListener(this);
			mEditTextView = (TextView) mLayout.findViewById(R.id.profile_mine_edit);
			mEditTextView.setOnClickListener(this);
			mTitleLayout.addView(mLayout);

		}
	}

	/**
	 * Builds the title, the two mode toggles, and the list with its footer and header. The footer
	 * and header are added before setAdapter, which ListView requires on older platform versions.
	 * Pull-to-refresh runs loadAll unless a notes request is already running.
	 */
	private void initView() {

		initTitleView();

		mModeLayout = (LinearLayout) findViewById(R.id.profile_brand_select_layout);
		mBigImageView = (ImageView) findViewById(R.id.profile_brand_activity_mode_big);
		mBigImageView.setOnClickListener(this);
		mSmallImageView = (ImageView) findViewById(R.id.profile_brand_activity_mode_small);
		mSmallImageView.setOnClickListener(this);
		// The small toggle starts selected to match the adapter's starting SMALL mode. onClick
		// keeps this pair and the header pair in step.
		mSmallImageView.setSelected(true);
		mBigImageView.setSelected(false);
		mListView = (PullToRefreshListView) findViewById(R.id.profile_brand_activity_listview);
		mFootView = LayoutInflater.from(ProfileBrandActivity.this).inflate(
				R.layout.blank_tag_brand, null);
		mFootBlankView = (LinearLayout) mFootView
				.findViewById(R.id.blank_tag_brand_layout);
		mBlankLogo = (ImageView) mFootBlankView.findViewById(R.id.blank_logo);
		mBlankDescribe = (TextView) mFootBlankView
				.findViewById(R.id.blank_describe);
		mSendPhono = (TextView) mFootBlankView.findViewById(R.id.send_photo);
		mSendPhono.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCameraOptionDialog != null) {
					mCameraOptionDialog.show("发布照片", "拍照", "相册");
				}
			}
		});
		// The footer carries the empty state and the paging status, so it stays in the list even
		// when there are notes.
		mListView.getRefreshableView().addFooterView(mFootView);
		mListView.getRefreshableView().addHeaderView(getHeadView());
		mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(getAdapter());
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// While a notes request runs, a refresh only closes the indicator after 666 ms and
				// starts nothing, so a second request cannot reset the paging state.
				if(loading){
					System.out.println("li hua");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							
						}
					}, 666);
				}else{
					loadAll();
				}
				
				
				
			}
		});
	}

	/**
	 * Creates the adapter, routes its note and text callbacks to this activity, and sets the
	 * starting mode.
	 */
	private PhotosAdapter getAdapter() {
		mAdapter = new PhotosAdapter(ProfileBrandActivity.this);
		mAdapter.setOnClickListener(ProfileBrandActivity.this, ProfileBrandActivity.this);

		mAdapter.setMode(CURRENT_MODE);
		return mAdapter;
	}

	/**
	 * Inflates the list header and binds the profile views, count areas, tag previews and header
	 * mode toggles to this activity's onClick. The header toggles duplicate the pinned bar, and
	 * onScroll shows one copy at a time.
	 */
	private View getHeadView() {
		mHeadView = LayoutInflater.from(this).inflate(
				R.layout.profile_head_layout, null);

		mHeadView.setOnClickListener(this);
		mMyTagNameTitleTextView = (TextView) mHeadView.findViewById(R.id.mytag_name_title);
		mMessageAndFollwedLayout = (LinearLayout) mHeadView.findViewById(R.id.message_and_followed_layout);
		mHeadModeLayout = (LinearLayout) mHeadView.findViewById(R.id.profile_brand_head_select_layout);


		mHeadBg = (ImageView) mHeadView.findViewById(R.id.profile_head_bg);
		mHeadBgLayout = (LinearLayout) mHeadView.findViewById(R.id.profile_head_bg_layout);
		mAvatar = (ImageView) mHeadView.findViewById(R.id.profile_head_avatar);
		mVipLabel = (ImageView) mHeadView.findViewById(R.id.profile_head_vip_label);
		mIntroduceTextView = (TextView) mHeadView.findViewById(R.id.profile_introduce);
		mPhotoNum = (TextView) mHeadView.findViewById(R.id.profile_head_number_photo_number);
		mFollowingNum = (TextView) mHeadView.findViewById(R.id.profile_head_number_following_number);
		mFollowerNum = (TextView) mHeadView.findViewById(R.id.profile_head_number_follower_number);
		mFavourNum = (TextView) mHeadView.findViewById(R.id.profile_head_number_favour_number);
		mLocation = (TextView) mHeadView.findViewById(R.id.profile_head_location);
		mDescription = (TextView) mHeadView.findViewById(R.id.profile_head_vip_description);
		mPhotoNum.setTypeface(VellefenPlusApplication.type);
		mFollowingNum.setTypeface(VellefenPlusApplication.type);
		mFollowerNum.setTypeface(VellefenPlusApplication.type);
		mFavourNum.setTypeface(VellefenPlusApplication.type);
		mWebTextView = (TextView) mHeadView.findViewById(R.id.web_textview);
		mWebTextView.setOnClickListener(this);
		mAllTagsLayout = (RelativeLayout) mHeadView.findViewById(R.id.alltags_layout);
		mAllTagsLayout.setOnClickListener(this);
		mHeadView.findViewById(R.id.profile_head_number_layout_photo_layout).
				setOnClickListener(this);
		mHeadView.findViewById(R.id.profile_head_number_layout_following_layout).
				setOnClickListener(this);

		mHeadView.findViewById(R.id.profile_head_number_layout_follower_layout).
				setOnClickListener(this);

		mHeadView.findViewById(R.id.profile_head_number_layout_favour_layout).
				setOnClickListener(this);

		mProfileTagPreviews = (ProfileTagPreviews)
				mHeadView.findViewById(R.id.profile_brand_tag_previews);
		// While a finger is down on the tag previews the back gesture is off, and it is turned on
		// again when the finger lifts.
		mProfileTagPreviews.setOnTouchCallBack(new ProfileTagPreviews.onTouchCallBack() {
					@Override
					public void onTouchUp() {
						gestureCanBack(true);
					}

					@Override
					public void onTouchDown() {
						gestureCanBack(false);
					}
				});
		mMessage = (TextView) mHeadView.findViewById(R.id.message_button);
		mMessage.setOnClickListener(this);
		mFollow = (TextView) mHeadView.findViewById(R.id.follow_button);
		mFollow.setOnClickListener(this);

		mHeaderBigImageView = (ImageView) mHeadView.findViewById(R.id.profile_brand_head_activity_mode_big);
		mHeadView.findViewById(R.id.profile_detail_layout).setOnClickListener(this);

		mHeadView.findViewById(R.id.profile_head_number_layout_photo_layout).
				setOnClickListener(this);

		mHeadView.findViewById(R.id.profile_head_number_layout_following_layout).
				setOnClickListener(this);
		mHeadView.findViewById(R.id.profile_head_number_layout_follower_layout).
				setOnClickListener(this);

		mHeadView.findViewById(R.id.profile_head_number_layout_favour_layout).
				setOnClickListener(this);

		mHeaderBigImageView = (ImageView) mHeadView.findViewById(R.id.profile_brand_head_activity_mode_big);
		mHeaderBigImageView.setOnClickListener(this);
		mHeaderSmallImageView = (ImageView) mHeadView.findViewById(R.id.profile_brand_head_activity_mode_small);
		mHeaderSmallImageView.setOnClickListener(this);
		mHeaderSmallImageView.setSelected(true);
		mHeaderBigImageView.setSelected(false);

		return mHeadView;
	}

	/**
	 * For the signed-in user the avatar and background are reloaded from StaticCache.mAvatar on
	 * every resume, so a change made on another screen shows here on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isCurrentUser){
			VolleyManager.loadImage(
					Util.adapterNoteUrl(StaticCache.mAvatar, 0), VolleyManager.getImageListener(mAvatar, 1));
			VolleyManager.loadImage(
					Util.adapterNoteUrl(StaticCache.mAvatar, 2), VolleyManager.getImageListener(mHeadBg, 7));
			mHeadBgLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Draws the header from the given user, which shadows the field of the same name. It does
	 * nothing for null. The verification request is asynchronous, so its label normally arrives
	 * after this method has set the label from getVipFlag below, and then replaces it.
	 */
	private void stuffHeadView(User mUser) {
		if (mUser != null) {
			// Asks for verification details by the user's getSinaId value. verified_type -1 or
			// verified false clears the label and hides the introduction. Type 0 shows the gold
			// label and types 1 to 7 the blue label, each with the reason as introduction text.
			// Any other verified type leaves the label unchanged.
			WeiboClient.getSinaUserInfo(mUser.getSinaId(), new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						String verified_type =jsonObject.optString("verified_type"); 
						String verified_reason =jsonObject.optString("verified_reason"); 
						boolean isVerified =jsonObject.getBoolean("verified");
						// verified_type is read with optString, so a missing field gives an empty
						// string. That string takes neither this branch nor the 0 branch.
						if(verified_type.equals("-1")){
							System.out.println("普通用户");
							mVipLabel.setVisibility(View.GONE);
							mVipLabel.setImageResource(0);
							mIntroduceTextView.setText("");
							mIntroduceTextView.setVisibility(View.GONE);
						}else{
							// Only verified users reach the numbered type checks. An unverified
							// user is cleared as a plain user whatever the type value.
							if(isVerified){
								if (verified_type.equals("0")) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											System.out.println("黄v用户");
											mVipLabel.setVisibility(View.VISIBLE);
											mVipLabel.setImageResource(R.drawable.profile_v_gold);
											String html = "<font color='white'><b>微博认证：</b></font>" + verified_reason; 
											mIntroduceTextView.setText(Html.fromHtml(html));
											if(!verified_reason.equals("")){
												mIntroduceTextView.setVisibility(View.VISIBLE);
											}else{
												mIntroduceTextView.setVisibility(View.GONE);
											}
										}
									});
								} else if(Integer.parseInt(verified_type)>=1&&Integer.parseInt(verified_type)<=7){
									// Types 1 to 7 share the blue label. For example, type 3
									// passes both bounds and shows the blue label with its reason.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											System.out.println("蓝v用户");
											mVipLabel.setVisibility(View.VISIBLE);
											mVipLabel.setImageResource(R.drawable.profile_v_blue);
											String html = "<font color='white'><b>微博认证：</b></font>" + verified_reason; 
											mIntroduceTextView.setText(Html.fromHtml(html));
											if(!verified_reason.equals("")){
												mIntroduceTextView.setVisibility(View.VISIBLE);
											}else{
												mIntroduceTextView.setVisibility(View.GONE);
											}
										}
									});
								}

							}else{
								System.out.println("普通用户");
								mVipLabel.setVisibility(View.GONE);
								mVipLabel.setImageResource(0);
								mIntroduceTextView.setText("");
								mIntroduceTextView.setVisibility(View.GONE);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					System.out.println("error"+content);
				}
			});

			// The avatar is loaded before any of the text fields are filled.
			VolleyManager.loadImage(
					Util.adapterNoteUrl(mUser.getAvatar(), 0), VolleyManager.getImageListener(mAvatar, 1));
			// The brand heading is gender specific for another user, with m and f getting their
			// own text and anything else a neutral one. The owner gets a first-person heading.
			if(!isCurrentUser){
				if (mUser.getGender().equals("m")) {
					mMyTagNameTitleTextView.setText("他的品牌");
				} else if (mUser.getGender().equals("f")) {
					mMyTagNameTitleTextView.setText("她的品牌");
				} else {
					mMyTagNameTitleTextView.setText("TA的品牌");
				}
			}else{
				mMyTagNameTitleTextView.setText("我的品牌");
			}


			// getFollowed 1 means the viewer already follows this user, and getFollowing 1 as well
			// means the follow is mutual. The padding is reset after each background change
			// because setBackgroundResource can apply the drawable's own padding.
			if(!isCurrentUser){
				if(mUser.getFollowed() == 1){
					if(mUser.getFollowing() == 1){
						mFollow.setText("相互关注");
					}else{
						mFollow.setText("已关注");
					}
					mFollow.setBackgroundResource(R.drawable.common_btn_grey);
					mFollow.setPadding(0, 0, 0, 0);
				}else{
					mFollow.setText("加关注");
					mFollow.setBackgroundResource(R.drawable.common_btn_green);
					mFollow.setPadding(0, 0, 0, 0);
				}
			}

			// The title shows the user name in either title layout, since both layouts assign
			// mTitleNameTextView.
			mTitleNameTextView.setText(mUser.getName());
			// The location line begins with a gender prefix for m or f, followed by the trimmed
			// location. With an unknown gender the prefix stays empty and the line is hidden when
			// there is no location. With m or f it always shows, even if it only holds the prefix.
			String genderString = "";
			if (mUser.getGender().equals("m")) {
				genderString = "男  ";
				if (mUser.getLocation().trim() == null
						|| mUser.getLocation().trim().equals("")) {
					mLocation.setVisibility(View.VISIBLE);
					mLocation.setText(genderString);
				} else {
					mLocation.setVisibility(View.VISIBLE);
					mLocation.setText(genderString + mUser.getLocation().trim());
				}
			} else if (mUser.getGender().equals("f")) {
				genderString = "女  ";
				if (mUser.getLocation().trim() == null
						|| mUser.getLocation().trim().equals("")) {
					mLocation.setVisibility(View.VISIBLE);
					mLocation.setText(genderString);
				} else {
					mLocation.setVisibility(View.VISIBLE);
					mLocation.setText(genderString + mUser.getLocation().trim());
				}
			} else {
				if (mUser.getLocation().trim() == null
						|| mUser.getLocation().trim().equals("")) {
					mLocation.setVisibility(View.GONE);
				} else {
					mLocation.setVisibility(View.VISIBLE);
					mLocation.setText(genderString + mUser.getLocation().trim());
				}
			}

			// Counts go through Util.numberDeal before display.
			mPhotoNum.setText(Util.numberDeal(mUser.getPhotoCount()));
			mFollowingNum.setText(Util.numberDeal(mUser.getFollowingCount()));
			mFollowerNum.setText(Util.numberDeal(mUser.getFollowerCount()));
			mFavourNum.setText(Util.numberDeal(mUser.getLikingCount()));

			if (!TextUtils.isEmpty(mUser.getDescription())) {
				mDescription.setVisibility(View.VISIBLE);
				mDescription.setText(mUser.getDescription());
			} else {
				mDescription.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(mUser.getWeb())) {
				mWebTextView.setVisibility(View.VISIBLE);
				mWebTextView.setText(mUser.getWeb());
			} else {
				mWebTextView.setVisibility(View.GONE);
			}


			// Message and follow controls appear only on another user's profile.
			if(isCurrentUser){
				mMessageAndFollwedLayout.setVisibility(View.GONE);
			}else{
				mMessageAndFollwedLayout.setVisibility(View.VISIBLE);
			}


			if(isCurrentUser){
				VolleyManager.loadImage(
						Util.adapterNoteUrl(mUser.getAvatar(), 2), VolleyManager.getImageListener(mHeadBg, 7));
				mHeadBgLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				VolleyManager.loadImage(
						Util.adapterNoteUrl(mUser.getAvatar(), 2),VolleyManager.getImageListener(mHeadBg, 7));
				mHeadBgLayout.setBackgroundColor(Color.TRANSPARENT);
			}

			if(!isCurrentUser){
			}

			// The message button depends on getFollowing, independently of the follow button
			// state.
			if(mUser.getFollowing()==1){
				mMessage.setVisibility(View.VISIBLE);
			}else{
				mMessage.setVisibility(View.GONE);
			}

			// VIP flag 1 sets the yellow icon and 2 the blue one. Other values leave the label as
			// it is.
			switch (mUser.getVipFlag()) {
			case 1:
				mVipLabel.setVisibility(View.VISIBLE);
				mVipLabel
						.setImageResource(R.drawable.profile_icon_vip_yellow_s);
				break;
			case 2:
				mVipLabel.setVisibility(View.VISIBLE);
				mVipLabel.setImageResource(R.drawable.profile_icon_vip_blue_s);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Mode toggles from either bar switch the adapter and mark both copies, so the two bars always
	 * agree. The guards skip setMode when the mode is already chosen. Count areas open lists or
	 * scroll, the follow button updates its look before its request returns, and the more button
	 * builds the popup menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_brand_activity_mode_small:
			if (!mSmallImageView.isSelected()) {
				mSmallImageView.setSelected(true);
				mHeaderSmallImageView.setSelected(true);
				mBigImageView.setSelected(false);
				mHeaderBigImageView.setSelected(false);
				mAdapter.setMode(PhotosAdapter.SMALL);
			}
			break;
		case R.id.profile_brand_activity_mode_big:
			if (!mBigImageView.isSelected()) {
				mSmallImageView.setSelected(false);
				mHeaderSmallImageView.setSelected(false);
				mBigImageView.setSelected(true);
				mHeaderBigImageView.setSelected(true);
				mAdapter.setMode(PhotosAdapter.BIG);
			}
			break;
		case R.id.profile_brand_head_activity_mode_small:
			if (!mHeaderSmallImageView.isSelected()) {
				mSmallImageView.setSelected(true);
				mHeaderSmallImageView.setSelected(true);
				mBigImageView.setSelected(false);
				mHeaderBigImageView.setSelected(false);
				mAdapter.setMode(PhotosAdapter.SMALL);
			}
			break;
		case R.id.profile_brand_head_activity_mode_big:
			if (!mHeaderBigImageView.isSelected()) {
				mSmallImageView.setSelected(false);
				mHeaderSmallImageView.setSelected(false);
				mBigImageView.setSelected(true);
				mHeaderBigImageView.setSelected(true);
				mAdapter.setMode(PhotosAdapter.BIG);
			}
			break;
		// Following and follower lists open the same screen with a type constant and the profile's
		// id.
		case R.id.profile_head_number_layout_following_layout:
			// 统计
			MobclickAgent.onEvent(
					VellefenPlusApplication.mContext,
					"ERefreshFollowings");
			openUserList(UserListActivity.FOLLOWING);
			break;
		case R.id.profile_head_number_layout_follower_layout:
			// 统计
			MobclickAgent.onEvent(
					VellefenPlusApplication.mContext,
					"ERefreshFollowers");
			openUserList(UserListActivity.FOLLOWER);
			break;
		case R.id.profile_head_number_layout_photo_layout:

			// Scrolls the first list item to MODE_BAR_HEIGHT from the top over 300 ms, so the
			// notes start just under the pinned mode bar.
			mListView.getRefreshableView().smoothScrollToPositionFromTop(1,
					MODE_BAR_HEIGHT, 300);
			break;
		case R.id.web_textview:
			 Uri uri;
			 if(mWebTextView.getText().toString().startsWith("http")){

				 uri = Uri.parse(mWebTextView.getText().toString());
			}else{

				 uri = Uri.parse("http://"+ mWebTextView.getText().toString());
			}
				// 利用Intent打开系统中的android.intent.action.VIEW
				Intent wintent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(wintent);

			break;
		// Opens the chat with this profile's name and id. Nothing happens before mUser has loaded.
		case R.id.message_button:
			if (mUser != null) {
				// 跳至对话
				Intent ints = new Intent(ProfileBrandActivity.this, MessageChatActivity.class);
				ints.putExtra("user_name", mUser.getName());
				ints.putExtra("user_id", mUserId);
				startActivity(ints);
				overridePendingTransition(R.anim.activity_start_enter_ani, R.anim.activity_start_exit_ani);

			}

			break;
		case R.id.follow_button:
			if (mUser != null) {
				// Following updates the button before the request is sent, and the request has no
				// response handler, so a failed request leaves the button showing followed.
				// Unfollowing waits for confirmation in a dialog.
				if (mUser.getFollowed() == 0) {// 加关注
					mUser.setFollowed(1);
					if(mUser.getFollowing() == 1){
						mFollow.setText("相互关注");
					}else{
						mFollow.setText("已关注");
					}
					mFollow.setBackgroundResource(R.drawable.common_btn_grey);
					mFollow.setPadding(0, 0, 0, 0);
					RequestImplements.getInstance().followUser(mUser.getUserId(),
							"follow", 0,
							new Request(ProfileBrandActivity.this, null));
				} else {// 已关注
					String text = getResources().getString(R.string.dialog_unfollow_message);
					YesOrNoDialog dialog = new YesOrNoDialog(ProfileBrandActivity.this, "", text,
							getResources().getString(R.string.yes), getResources().getString(R.string.no), 1);
					dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

						@Override
						public void onYesListener() {

							mUser.setFollowed(0);
							RequestImplements.getInstance().followUser(
									mUser.getUserId(), "unfollow", 0,
									new Request(ProfileBrandActivity.this, null));
							mFollow.setText("加关注");
							mFollow.setBackgroundResource(R.drawable.common_btn_green);
							mFollow.setPadding(0, 0, 0, 0);
						}

						@Override
						public void onNoListener() {

						}
					});
					dialog.show();
				}
			}
			break;
		// Opens the full tag list and passes the gender-specific heading as the title.
		case R.id.alltags_layout:
			if (mUser != null) {
				Intent alltagsintent = new Intent(ProfileBrandActivity.this, MyTagsBrandActivity.class);
				alltagsintent.putExtra("user_id", mUser.getUserId());
				alltagsintent.putExtra("title_name", mMyTagNameTitleTextView.getText());
				startActivity(alltagsintent);
			}

			break;
		case R.id.profile_mine_title_back:

			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);

			break;			
		// The edit screen is started for result with request code 10001. A result code of 20 from
		// it reloads the profile in onActivityResult.
		case R.id.profile_mine_edit:
			if (isCurrentUser) {
				Intent editintent = new Intent(this, ProfileDetailActivity.class);
				startActivityForResult(editintent, 10001);

				overridePendingTransition(R.anim.activity_start_enter_ani,
						R.anim.activity_start_exit_ani);
			}
			break;	
		case R.id.profile_others_title_back:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.profile_others_title_more:


			// Needs the loaded user, because the first menu entry depends on its ban flag. The
			// button stays selected until the popup is dismissed.
			if (mUser != null) {
				mOtherOption.setSelected(true);
				if (mPopupView == null) {
					mPopupView = new HorizontalLinearView(this);
					mPopupView.setClickListener(this);
				}
				// Entry 0 is set to add or remove from the blacklist before the popup is filled.
				// onName compares against the same entry.
				if (mUser.getBan() == 0) {// 没在黑名单中
					moreStrings[0] = "添加到黑名单";
				} else {
					moreStrings[0] = "从黑名单中移除";
				}
				mPopupView.stuffContainer(moreStrings);
				// The popup is half the screen wide and is rebuilt on every open, while the
				// content view is reused.
				mPopupWindow = new PopupWindow(mPopupView,
						VellefenPlusApplication.screenWidth / 2,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A transparent background is set so that outside touches dismiss the popup on
				// platform versions that need a background for that.
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
						.argb(0, 0, 0, 0)));
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
				mPopupWindow.showAsDropDown(mOtherOption, Util.dpToPix(-135),
						Util.dpToPix(4));
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mOtherOption.setSelected(false);

					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the user list of the given type for this profile's id.
	 */
	private void 	openUserList(int type){
		Intent followersIntent = new Intent(ProfileBrandActivity.this,UserListActivity.class);
		followersIntent.putExtra("type", type);
		followersIntent.putExtra("user_id", mUserId);
		startActivity(followersIntent);

	}

	/**
	 * Makes the footer visible and hides both the progress bar and the status label, clearing the
	 * label text.
	 */
	private void initFooterView() {
		if (mFootView.getVisibility() != View.VISIBLE) {
			mFootView.setVisibility(View.VISIBLE);
		}
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView
				.findViewById(R.id.discover_popular_bottom_label);
		loadingbar.setVisibility(View.GONE);
		faiedLabel.setVisibility(View.GONE);
		faiedLabel.setText("");
	}

	/**
	 * The progress bar shows while loading and the label otherwise. The label is blank for states
	 * 0 and 1 and shows the failure string for state 2.
	 */
	private void showLoadmoreState() {
		View loadingbar = mFootView.findViewById(R.id.more_progressbar);
		TextView faiedLabel = (TextView) mFootView
				.findViewById(R.id.discover_popular_bottom_label);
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
			default:
				break;
			}
		}
	}

	/**
	 * Requests up to 20 notes after the last loaded note, using its id as the cursor. Nothing
	 * happens with an empty list or while a notes request runs. Like the first page, a new page is
	 * trimmed to whole rows before it is appended to both lists.
	 */
	private void loadMoreUserNotes() {
		if (mNotes != null && mNotes.size() > 0) {

			// The cursor is taken now so that a reply can be checked against the list as it is
			// when the reply arrives.
			String maxId = mNotes.get(mNotes.size() - 1)
					.getNoteId();
			if (!loading) {
				loading = true;
				showLoadmoreState();
				RequestResponse response = new RequestResponse() {

					@Override
					public void onSuccess(String result) {
						// When the last note changed while the request was out, for example after
						// a refresh or a delete, the page no longer follows the list. It is
						// dropped and USER_NOTE is posted only to clear the loading state.
						if (mNotes.isEmpty() || !maxId.equals(mNotes.get(mNotes.size() - 1).getNoteId())) {
							handler.sendEmptyMessage(USER_NOTE);
							return;
						}
						try {
							JSONArray array = new JSONObject(result)
									.optJSONArray("response");
							List<Note> notes = new ArrayList<Note>();
							int length = array.length();
							for (int i = 0; i < length; i++) {
								Note timeline = new Note(array.optJSONObject(i));
								notes.add(timeline);
							}
							// cutList trims notes in place before they are appended, so rows and
							// flat list grow by the same notes. A page of 20 adds 6 rows and 18
							// notes.
							mNotesList.addAll(cutList(notes));
							mNotes.addAll(notes);

							// An empty page sets state 1, and onScrollStateChanged then stops
							// asking for more until loadUserNotes resets it.
							if (length == 0) {
								mLoadMoreState = 1;
							} else {
								mLoadMoreState = 0;
							}

							Message msg = handler.obtainMessage(USER_NOTE);
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							mLoadMoreState = 2;
							handler.sendEmptyMessage(USER_NOTE);
						}
					}

					// A timeout marks the load as failed and clears the flag, then retries the
					// same page with this handler. The retry's reply runs the same stale check.
					@Override
					public void onSocketTimeout() {
						loading = false;
						mLoadMoreState = 2;
						handler.sendEmptyMessage(USER_NOTE);
						RequestImplements.getInstance().getUserNotes(
								StaticCache.mUserId, mUserId, maxId, 20,
								new Request(ProfileBrandActivity.this, this));
					}

					@Override
					public void onError() {
						loading = false;
						mLoadMoreState = 2;
						handler.sendEmptyMessage(USER_NOTE);
					}
				};
				RequestImplements.getInstance().getUserNotes(
						StaticCache.mUserId, mUserId, maxId, 20,
						new Request(ProfileBrandActivity.this, response));
			}

		}
	}

	/**
	 * Asks for the next page when scrolling is not a fling and the last visible position is within
	 * 5 of the item count, which includes the header and footer. In big mode it also shows note
	 * tags when scrolling stops and hides them while it moves.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && view.getLastVisiblePosition() >= view.getCount() - 5
				&& !loading && mLoadMoreState != 1) {
			loadMoreUserNotes();
		}
		if (mAdapter.getCurrentMode() == PhotosAdapter.BIG) {
			int count = mListView.getRefreshableView()
					.getLastVisiblePosition()
					- mListView.getRefreshableView().getFirstVisiblePosition()
					+ 1;
			for (int i = 0; i < count; i++) {
				View child =  mListView.getRefreshableView().getChildAt(i);
				// Only RelativeLayout children are treated as big-mode rows holding a BigHolder
				// tag. The header and footer fail this check or have no holder, and are skipped.
				if (child != null && child instanceof RelativeLayout) {
					PhotosAdapter.BigHolder viewHolder = (PhotosAdapter.BigHolder) child.getTag();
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

	/**
	 * Shows the mode bar inside the header while the header's bottom edge is lower than the bar
	 * height and the first visible position is below 2. Otherwise it shows the pinned bar above
	 * the list, so exactly one copy is visible.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mHeadModeLayout != null && mHeadView != null) {
			// The visibility checks avoid calling setVisibility again on every scroll callback
			// when nothing changes.
			if (mHeadView.getBottom() > MODE_BAR_HEIGHT
					&& view.getFirstVisiblePosition() < 2) {
				if (mModeLayout.getVisibility() != View.INVISIBLE)
					mModeLayout.setVisibility(View.INVISIBLE);
				if (mHeadModeLayout.getVisibility() != View.VISIBLE)
					mHeadModeLayout.setVisibility(View.VISIBLE);
			} else {
				if (mModeLayout.getVisibility() != View.VISIBLE)
					mModeLayout.setVisibility(View.VISIBLE);
				if (mHeadModeLayout.getVisibility() != View.INVISIBLE)
					mHeadModeLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Handles a tap on a popup menu entry. The blacklist entry adds with confirmation or removes
	 * at once and updates the local ban flag. The report entry asks for confirmation first. The
	 * popup is dismissed afterwards.
	 */
	@Override
	public void onName(String name) {
		// moreStrings[0] holds whichever blacklist text was set when the popup opened, so this
		// comparison matches both texts.
		if (name.equals(moreStrings[0])) {// 添加／移除
			if (mUser.getBan() == 0) {// 没在黑名单中

				String text = "添加到黑名单";
				YesOrNoDialog dialog = new YesOrNoDialog(ProfileBrandActivity.this, "", text, getResources().getString(R.string.yes),
						getResources().getString(R.string.no), 1);
				dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

					@Override
					public void onYesListener() {

						RequestImplements.getInstance().addBlackList(
								mUser.getUserId(),
								new Request(ProfileBrandActivity.this, null));
						mUser.setBan(1);
					}

					@Override
					public void onNoListener() {

					}
				});
				dialog.show();

			} else {
				// Removal needs no confirmation. The ban flag is reset right away, so the next
				// menu open shows the add text.
				RequestImplements.getInstance().removeBlackList(mUser.getUserId(),
						new Request(ProfileBrandActivity.this, null));
				mUser.setBan(0);
			}
			mPopupWindow.dismiss();
		} else if (name.equals(moreStrings[1])) {// 举报
			// Reporting sends the spam request only after confirmation and keeps no local state.
			String text = "举报";
			YesOrNoDialog dialog = new YesOrNoDialog(ProfileBrandActivity.this, "", text,
					getResources().getString(R.string.yes), getResources()
							.getString(R.string.no), 1);
			dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

				@Override
				public void onYesListener() {
					RequestImplements.getInstance().spamUser(
							mUser.getUserId(),
							new Request(ProfileBrandActivity.this, null));
				}

				@Override
				public void onNoListener() {

				}
			});
			dialog.show();
		}
		mPopupWindow.dismiss();

	}


	/**
	 * Opens the timeline of one tapped tag, limited to this profile's user id.
	 */
	@Override
	public void onTopicCallBack(PlusTag tag) {
		MobclickAgent.onEvent(this, "EProfileTapBrand");
		Intent intent = new Intent(this, TagBrandActivity.class);
		intent.putExtra("Tag", tag);
		intent.putExtra("tag_type", TagBrandActivity.USER_TAG_TIMELINE);
		intent.putExtra("user_id", mUserId);
		startActivity(intent);
	}

	/**
	 * Opens the full tag list for the loaded user. Before the profile loads it does nothing.
	 */
	@Override
	public void onAllTopicCallBack() {

		if (mUser != null) {
			// 统计
			MobclickAgent.onEvent(
					this,
					"EProfileAllBrands");
			Intent alltagsintent = new Intent(ProfileBrandActivity.this, MyTagsBrandActivity.class);
			alltagsintent.putExtra("user_id", mUser.getUserId());
			startActivity(alltagsintent);
		}

	}

	/**
	 * Resets the shared detail state, then hands it the tapped note id and the whole mNotes list
	 * before the detail screen starts. The comment callbacks below do the same with entry types 2
	 * and 3.
	 */
	@Override
	public void onClick(Note note) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(
				ProfileBrandActivity.this,
				NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		// Passing the whole list with the tapped id lets the detail screen work from the full
		// loaded timeline.
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), mNotes);
		startActivity(intent);
	}

	/**
	 * Image taps in the list start nothing on this screen.
	 */
	@Override
	public void onImageClick(String url) {
	}

	/**
	 * Opens a new instance of this screen for the tapped author's id.
	 */
	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(ProfileBrandActivity.this,
				ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}

	/**
	 * Sends the like or unlike action with no response handler, so the result is not checked here.
	 */
	@Override
	public void onLikeClick(int position, String noteId, String action) {
		RequestImplements.getInstance().toLikeNote(noteId, action,
				new Request(ProfileBrandActivity.this, null));
	}

	/**
	 * Opens the liker list for the note. The author's id goes under user_id.
	 */
	@Override
	public void onLikerMoreBtnClick(Note note) {
		Intent intent = new Intent(ProfileBrandActivity.this,
				UserListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", UserListActivity.LIKER);
		bundle.putString("note_id", note.getNoteId());
		bundle.putString("user_id", note.getAuthor().getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCommentClick(String noteId, String photourl) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(ProfileBrandActivity.this,
				NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 2);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		startActivity(intent);
	}

	@Override
	public void onAllCommentClick(String noteId, String photourl) {
		NoteDetailUtil.getIntance().reset();

		Intent intent = new Intent(ProfileBrandActivity.this,
				NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 3);
		NoteDetailUtil.getIntance().setNotes(noteId, mNotes);
		startActivity(intent);
	}

	@Override
	public void onNameClick(String name) {
		if(name.startsWith("http")){

			Intent intent = new Intent(ProfileBrandActivity.this,
					WebviewActivity.class);
			intent.putExtra("url", name);
			startActivity(intent);
		}else{
			String s = name;
			if (name.startsWith("@")) {
				s = name.substring(1);
			}
			Intent intent = new Intent(ProfileBrandActivity.this,
					ProfileBrandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", s);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	/**
	 * Tag type 23 opens the tag timeline in TAG_TIMELINE mode, and every other type uses
	 * TAG_TIMELINE_HIDE.
	 */
	@Override
	public void onLogoTagClick(DragModel dragModel) {
		Intent intent = new Intent(ProfileBrandActivity.this,
				TagBrandActivity.class);
		if (dragModel.getTag_type() == 23) {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		} else {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", dragModel);
		startActivity(intent);
	}

	/**
	 * Opens the notes for the tapped sticker, passing the sticker as a Serializable extra.
	 */
	@Override
	public void onStickerClick(Sticker sticker) {
		Intent intent = new Intent(ProfileBrandActivity.this,
				StickerNotesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sticker", sticker);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Share result codes 1 to 4 each map to a success text. Any other code leaves the text empty
	 * and still shows a toast.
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
		}
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the same 1 to 4 codes as onSuccess, with the failure wording. The reason argument is
	 * not shown.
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
		}
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Removes the deleted note from the flat list, then rebuilds the rows for the adapter. This is
	 * the only path that keeps a partial last row in the small grid.
	 */
	@Override
	public void onDeleteClick(Note note) {
		if(mNotes!=null){
			mNotes.remove(note);
			mNotesList.clear();
			// The rows are cut from a copy, so no other note is dropped: the notes that do not
			// fill a row form a shorter last row.
			List<Note> cut = new ArrayList<Note>(mNotes);
			// With 8 notes left, the copy is trimmed to 6 and gives 2 rows. The next check then
			// adds notes 6 and 7 as a third row of two, and mNotes keeps all 8.
			mNotesList = cutList(cut);
			if (cut.size() < mNotes.size()) {
				mNotesList.add(new ArrayList<Note>(mNotes.subList(cut.size(), mNotes.size())));
			}
			mAdapter.setData(mNotesList, mNotes);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the tag timeline for a tapped location in TAG_TIMELINE_HIDE mode.
	 */
	@Override
	public void onLocationClick(PlusTag dragModel) {
		Intent intent = new Intent(ProfileBrandActivity.this,
				TagBrandActivity.class);
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		
			intent.putExtra("Tag", dragModel);
		
		startActivity(intent);
	}

	/**
	 * Shows the per-note more dialog anchored to the tapped view. A null note is ignored.
	 */
	@Override
	public void onMoreClick(View v, Note note) {
		if (mMoreDialog != null && note!=null) {
			mMoreDialog.show(note, v);
		}
	}

	/**
	 * Cancelling the more dialog needs no handling here.
	 */
	@Override
	public void onCancelClick() {
		
	}

}
