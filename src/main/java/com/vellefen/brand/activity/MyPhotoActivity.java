/*
 * Shows a list of photo notes that can switch between rows of three thumbnails and one large photo
 * per row. Notes arrive in pages of 20 from one of three server queries, chosen by the
 * "myphoto_type" extra. onCreate reads the extras, builds the views and adapter, prepares the
 * shared response callback and then issues the first request. Each response is parsed in its
 * callback, split into rows of three and handed to the adapter, and a Handler message then
 * refreshes the list and footer. Flinging near the end fetches the next page. Adapter and dialog
 * clicks open other screens, share, like or delete notes.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.NoteClickListener;
import com.vellefen.brand.R;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.adapter.PhotosAdapter;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.bean.PlusTag;
import com.vellefen.brand.bean.Sticker;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;
import com.vellefen.brand.view.CircleProgress;
import com.vellefen.brand.view.PhotoWallView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多照片界面
 */
@SuppressLint("HandlerLeak")
public class MyPhotoActivity extends BaseGestureActivity implements
		AbsListView.OnScrollListener, PhotoWallView.OnClickListener, NoteClickListener,
		DeleteNoteListener, android.view.View.OnClickListener,
		ShareResultListener {
	/**
	 * Message codes for the handler below. TIMEOUT is also sent on parse and network errors, so it
	 * means "request ended without new data".
	 */
	private final static int TIMEOUT = 1;
	private final static int USER_NOTE = 3;

	private ImageView mBack;
	private TextView mTitleTextView;
	private ListView mListView;

	private ImageView mBigImageView;
	private ImageView mSmallImageView;
	private PhotosAdapter mAdapter;
	private View mFootView;
	private View mFootLoadingView;
	private View mFootBlankView;
	private ImageView mBlankLogo;
	private TextView mBlankDescribe;
	private TextView mAddFriend;

	private CircleProgress mDownloadProgress;
	private ImageView mDownloadCancel;

	private List<Note> mNotes;
	private String mTitleName;

	/**
	 * Only used by the third query type, which asks for the favourite notes of this user.
	 */
	private String mUserId;
	private String mType; // 标示是哪里过来的

	/**
	 * Rows of up to three notes for the small grid, kept alongside mNotes. Both are passed to the
	 * adapter together after every change.
	 */
	private List<List<Note>> mNotesList;
	/**
	 * loaded becomes true once the first page has been requested, so initData issues that request
	 * at most once. loading is true while a page request is in flight, and it blocks
	 * scroll-triggered paging.
	 */
	private boolean loaded = false;
	private boolean loading = true;
	private LayoutInflater mInflater;
	private BrandMoreDialog mMoreActionDialog;

	// 0: 小图模式, 1: 大图模式
	private int CURRENT_MODE = PhotosAdapter.SMALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters. The extras must be read before initView (title) and initData
		// (type). initView creates mAdapter, which the response callback uses. initResponse must
		// run before initData, or the first Request would get a null callback.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphoto_activity_layout);

		mNotes = new ArrayList<Note>();
		mNotesList = new ArrayList<List<Note>>();
		getIntentInfomation();
		mInflater = LayoutInflater.from(this);
		initView();
		initMoreActionDialog();
		initResponse(); // 初始化request返回
		initData(); // 初始化数据
	}

	private void initMoreActionDialog() {
		// The dialog reports which icon was tapped, together with the note and the view it was
		// opened from. The view is rendered to a bitmap for the shares that need an image.
		mMoreActionDialog = new BrandMoreDialog(MyPhotoActivity.this);

		mMoreActionDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {

			@Override
			public void onClick(int tag, Note note, View view) {
				switch (tag) {
				case BrandMoreDialog.SINA: // 新浪微博
					// The stored token counts as bound only if it is non-empty and is not the
					// literal text "null". Otherwise the user is sent to the binding screen
					// instead of sharing.
					if (!TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getSinaAccessToken())
							&& !StaticCache.mCurrentAccount.getSinaAccessToken()
									.equals("null")) {
						// 已经被授权了
						MoreActionUtil.shareToSina(MyPhotoActivity.this, note,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								MyPhotoActivity.this, true);
					} else {
						// 没有被授权
						Intent intent = new Intent(MyPhotoActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					}
					break;
				case BrandMoreDialog.WEICAT: // 微信
					// The share is attempted only when the package is installed; otherwise a toast
					// asks the user to install it.
					if (Util.isAppInstalled("com.tencent.mm")) {
						MoreActionUtil.shareToWeicat(
								MyPhotoActivity.this,
								note,
								Util.viewToBitMap(view,
										Bitmap.Config.RGB_565),
								MyPhotoActivity.this);
					} else {
						Toast.makeText(MyPhotoActivity.this, "请先安装微信",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.QQZONE: // QQ空间
					if (!TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getQzoneToken())
							&& !StaticCache.mCurrentAccount.getQzoneToken()
									.equals("null")) {
						// 已被授权 qq
						MoreActionUtil.shareToQzone(MyPhotoActivity.this, note,
								view, MyPhotoActivity.this);
					} else {
						Intent intent = new Intent(MyPhotoActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					}
					break;
				case BrandMoreDialog.INSTAGRAM: // 分享到instagram
					if (Util.isAppInstalled("com.instagram.android")) {
						MoreActionUtil.shareToInstagram(MyPhotoActivity.this,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565), true);
					} else {
						Toast.makeText(MyPhotoActivity.this, "请先安装Instagran",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.DELETE: // delete the note
					// This activity is passed as the DeleteNoteListener, so a completed delete
					// comes back through onDeleteClick, which rebuilds the rows.
					MoreActionUtil.deleteNote(MyPhotoActivity.this, note,
							MyPhotoActivity.this);
					break;
				case BrandMoreDialog.REPORT:
					MoreActionUtil.reportNote(MyPhotoActivity.this, note);
					break;
				default:
					break;
				}

				// Reached for every tag, including unknown ones, so the dialog always closes after
				// a tap.
				mMoreActionDialog.hidden();

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each branch requests 20 notes starting from cursor "0". The first two branches fetch the
		// current account's liked and mentioned notes, and the last fetches the favourites of
		// mUserId.
		if (mType.equals("0")) { // 我喜欢的
			if (!loaded) {
				loaded = true;
				loading = true;
				RequestImplements.getInstance().getLikeNotes(20, "0", "0",
						new Request(this, requestResponse));
			}
		} else if (mType.equals("1")) { // @me
			if (!loaded) {
				loaded = true;
				loading = true;
				RequestImplements.getInstance().getMentionedNotes(20, "0", "0",
						new Request(this, requestResponse));
			}
		} else { // others
			if (!loaded) {
				loaded = true;
				loading = true;
				RequestImplements.getInstance().getFavourteNotes(mUserId, 20,
						"0", "", new Request(this, requestResponse));
			}
		}
	}

	private RequestResponse requestResponse;

	/**
	 * 网络请求返回
	 */
	private void initResponse() {
		requestResponse = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Each element of "response" holds an "id", kept as the note's max id for
					// paging, and a "note" object. Elements that are not objects are skipped.
					JSONArray array = object.optJSONArray("response");
					List<Note> timelineList = new ArrayList<Note>();
					List<Note> wallList = new ArrayList<Note>();
					int length = array.length();
					for (int i = 0; i < length; i++) {
						object = array.optJSONObject(i);
						if (object != null) {
							String id = object.optString("id");
							Note timeline = new Note(object.optJSONObject("note"));
							timeline.setMaxId(id);
							timelineList.add(timeline);
							// The wall copy keeps only the note id and photo url, which is what
							// the small-grid rows show.
							Note wall = new Note(timeline.getNoteId(),
									timeline.getPhotoUrl());
							wallList.add(wall);
						}
					}
					// cutList trims each list in place to a multiple of three when it holds more
					// than three. For example, 20 notes lose the last 2, leaving 18 notes in 6
					// rows. The second call's return value is discarded. It is made only so that
					// timelineList is trimmed the same way and mNotes matches the rows.
					mNotesList = cutList(wallList);
					cutList(timelineList);
					mNotes = timelineList;
					mAdapter.setData(mNotesList, mNotes);

					// The adapter data is set here, but the list is only refreshed when the
					// handler processes this message.
					Message msg = handler.obtainMessage(USER_NOTE);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is reported like a timeout, so the footer is reset and
					// loading is cleared.
					Message msg = handler.obtainMessage(TIMEOUT);
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onSocketTimeout() {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);

			}

			@Override
			public void onError() {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);

			}

		};
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so messages are
	 * handled on that thread's Looper. That is where the adapter and footer views are updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUT:
				if (mFootLoadingView != null
						&& mFootLoadingView.getVisibility() == View.VISIBLE) {
					mFootLoadingView.setVisibility(View.INVISIBLE);
				}
				// The footer's blank view, with its link to hot photos, appears only when no notes
				// are held. After a failed first request with nothing loaded, the empty screen
				// shows as well.
				if (mNotes.size() <= 0) {
					mFootBlankView.setVisibility(View.VISIBLE);
				} else {
					mFootBlankView.setVisibility(View.GONE);
				}
				loading = false;
				break;

			// Same footer handling as TIMEOUT, plus a refresh of the list with the data set in the
			// response callback.
			case USER_NOTE:
				mAdapter.notifyDataSetChanged();
				if (mFootLoadingView != null
						&& mFootLoadingView.getVisibility() == View.VISIBLE) {
					mFootLoadingView.setVisibility(View.INVISIBLE);
				}
				if (mNotes.size() <= 0) {
					mFootBlankView.setVisibility(View.VISIBLE);
				} else {
					mFootBlankView.setVisibility(View.GONE);
				}
				loading = false;
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		mBack = (ImageView) findViewById(R.id.myphoto_activity_back);
		mBack.setOnClickListener(this);

		mTitleTextView = (TextView) findViewById(R.id.myphoto_activity_title_name);
		mTitleTextView.setText(mTitleName);

		mBigImageView = (ImageView) findViewById(R.id.myphoto_activity_big);
		mBigImageView.setOnClickListener(this);

		mSmallImageView = (ImageView) findViewById(R.id.myphoto_activity_small);
		mSmallImageView.setOnClickListener(this);

		// The list starts in small mode, matching the CURRENT_MODE given to the adapter.
		mSmallImageView.setSelected(true);
		mBigImageView.setSelected(false);

		mListView = (ListView) findViewById(R.id.myphoto_listview);
		// The single footer holds both the paging spinner container and the empty-state layout,
		// and each is toggled separately.
		mFootView = LayoutInflater.from(this).inflate(R.layout.blank_tag_brand,
				null);
		mFootLoadingView = (RelativeLayout) mFootView
				.findViewById(R.id.listview_foot_container);
		mFootBlankView = (LinearLayout) mFootView
				.findViewById(R.id.blank_tag_brand_layout);
		mBlankLogo = (ImageView) mFootBlankView.findViewById(R.id.blank_logo);
		mBlankLogo.setImageResource(R.drawable.empty_like);
		LinearLayout.LayoutParams linearparams = (LinearLayout.LayoutParams) mBlankLogo
				.getLayoutParams();
		// Pushes the empty-state logo 62dp down from the top, with no other margins.
		linearparams.setMargins(Util.dpToPix(0), Util.dpToPix(62),
				Util.dpToPix(0), Util.dpToPix(0));
		mBlankLogo.setLayoutParams(linearparams);
		mBlankDescribe = (TextView) mFootBlankView
				.findViewById(R.id.blank_describe);
		mBlankDescribe.setText(R.string.myphoto_blank_string);
		mAddFriend = (TextView) mFootBlankView.findViewById(R.id.send_photo);
		mAddFriend.setText(R.string.search_hot_photo);
		mAddFriend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyPhotoActivity.this,
						BrandActivity.class);
				// CLEAR_TOP brings an existing BrandActivity forward and closes the screens above
				// it. The "hot_photo" extra is set to 0.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("hot_photo", 0);
				startActivity(intent);
			}
		});

		mListView.setSelector(R.color.background);
		// The footer is added before setAdapter. getAdapter also stores the new adapter in
		// mAdapter.
		mListView.addFooterView(mFootView);
		mListView.setAdapter(getAdapter());
		mListView.setOnScrollListener(this);

		mDownloadProgress = (CircleProgress) findViewById(R.id.myphoto_activity_download_progressbar);
		mDownloadCancel = (ImageView) findViewById(R.id.myphoto_activity_download_cancel_icon);
	}

	/**
	 * 裁剪数组, 将List<Note> 型的数据 分为 List<List<Note>> 型
	 * 
	 * @param list
	 */
	private List<List<Note>> cutList(List<Note> list) {
		// The list is modified in place. When it holds more than three notes, the trailing total %
		// 3 notes are removed. With three or fewer, nothing is removed and a single short row is
		// kept. For example, 7 notes become 6 and then rows [0..2] and [3..5]; 2 notes give one
		// row of 2. The method returns null only for a null list.
		if (list != null) {
			List<List<Note>> result = new ArrayList<List<Note>>();
			int total = list.size();
			if (total > 3) {
				int remove = total % 3;
				for (int i = 0; i < remove; i++) {
					list.remove(total - i - 1);
				}
			}
			total = list.size();
			for (int i = 0; i < total; i++) {
				List<Note> small = new ArrayList<Note>();
				// Row i takes indices 3i up to 3i+2, capped at the list size. The loop ends at the
				// first empty row.
				for (int j = (i * 3); (j < total) && (j < (i + 1) * 3); j++) {
					small.add(list.get(j));
				}
				if (small.size() > 0) {
					result.add(small);
				} else {
					break;
				}
			}
			return result;
		}
		return null;
	}

	private PhotosAdapter getAdapter() {
		mAdapter = new PhotosAdapter(this);
		// adapter中的点击
		mAdapter.setOnClickListener(this, this);
		mAdapter.setMode(CURRENT_MODE);
		return mAdapter;
	}

	private void getIntentInfomation() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mTitleName = bundle.getString("title_name");
		mUserId = bundle.getString("user_id");
		mType = bundle.getString("myphoto_type");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts on a fling whose last visible position is within 5 of the item count,
		// which includes the footer. For example, with count 31, position 26 or later triggers it.
		// Paging needs the first request to have been made and no other request to be in flight.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
				&& view.getLastVisiblePosition() >= view.getCount() - 5) {
			if (!loading && loaded) {
				mFootLoadingView.setVisibility(View.VISIBLE);
				loadMoreUserNotes();
			}
		}

		// 大图模式下滚动时隐藏标签, 停止后显示
		if (mAdapter.getCurrentMode() == PhotosAdapter.BIG) {
			// getChildAt is relative to the first visible row, so the indices run from 0 to
			// count-1. In big mode each row is a RelativeLayout tagged with a BigHolder.
			int count = mListView.getLastVisiblePosition()
					- mListView.getFirstVisiblePosition() + 1;
			for (int i = 0; i < count; i++) {
				View temp = mListView.getChildAt(i);
				if (temp != null && temp instanceof RelativeLayout) {
					PhotosAdapter.BigHolder holder = (PhotosAdapter.BigHolder) temp.getTag();
					if (holder != null) {
						// Tags on the large photos are hidden while the list moves and shown again
						// once it is idle.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							holder.getImageWithTag().showTag();
						} else {
							holder.getImageWithTag().hideTag();
						}
					}
				}
			}
		}

	}

	/**
	 * 加载更多照片
	 */
	private void loadMoreUserNotes() {
		if (mNotes != null && mNotes.size() > 0) {
			// The paging cursor is the max id of the last loaded note, taken from the "id" of its
			// response element.
			String maxId = mNotes.get(mNotes.size() - 1).getMaxId();
			RequestResponse response = new RequestResponse() {

				@Override
				public void onSuccess(String result) {

					try {
						JSONObject object = new JSONObject(result);
						JSONArray array = object.optJSONArray("response");
						List<Note> timelineList = new ArrayList<Note>();
						List<Note> wallList = new ArrayList<Note>();
						int length = array.length();
						for (int i = 0; i < length; i++) {
							object = array.optJSONObject(i);
							if (object != null) {
								String id = object.optString("id");
								Note timeline = new Note(
										object.optJSONObject("note"));
								timeline.setMaxId(id);
								timelineList.add(timeline);
								Note wall = new Note(timeline.getNoteId(),
										timeline.getPhotoUrl());
								wallList.add(wall);
							}
						}
						// New rows and notes are appended after the existing ones, and each page
						// is trimmed to a multiple of three by cutList as on the first load.
						mNotesList.addAll(cutList(wallList));
						cutList(timelineList);
						mNotes.addAll(timelineList);
						mAdapter.setData(mNotesList, mNotes);
						Message msg = handler.obtainMessage(USER_NOTE);
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onSocketTimeout() {
					Message msg = handler.obtainMessage(TIMEOUT);
					handler.sendMessage(msg);
				}

				@Override
				public void onError() {
					Message msg = handler.obtainMessage(TIMEOUT);
					handler.sendMessage(msg);
				}

			};

			if (mType.equals("0")) { // 我喜欢的
				RequestImplements.getInstance().getLikeNotes(20, "0", maxId,
						new Request(this, response));
			} else if (mType.equals("1")) { // @me
				RequestImplements.getInstance().getMentionedNotes(20, "0",
						maxId, new Request(this, response));
			} else { // 他喜欢的
				RequestImplements.getInstance().getFavourteNotes(mUserId, 20,
						"0", maxId, new Request(this, response));
			}
			// Set after the request is issued, so further flings are ignored until the handler
			// clears the flag.
			loading = true;
		} else {
			// With no notes there is no cursor, so no request is made and only the spinner is
			// hidden.
			mFootLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 监听点击图片事件
	 */
	@Override
	public void onClick(Note note) {
		// The detail screen receives the whole loaded list and the clicked note's id through
		// NoteDetailUtil, which is reset first. Entry type 1 is used for a photo click, 2 for a
		// comment click and 3 for all comments.
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(this, NoteDetailActivity.class);
		intent.putExtra("note_detail_into_type", 1);
		NoteDetailUtil.getIntance().setNotes(note.getNoteId(), mNotes);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myphoto_activity_back:
			this.finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.myphoto_activity_small:
			// The mode switch acts only when the tapped icon is not already selected, so repeated
			// taps do not reset the adapter's mode.
			if (!mSmallImageView.isSelected()) {
				mSmallImageView.setSelected(true);
				mBigImageView.setSelected(false);
				mAdapter.setMode(PhotosAdapter.SMALL);
			}
			break;
		case R.id.myphoto_activity_big:
			if (!mBigImageView.isSelected()) {
				mSmallImageView.setSelected(false);
				mBigImageView.setSelected(true);
				mAdapter.setMode(PhotosAdapter.BIG);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int tag) {
		// Tags 1 to 4 pick a message. Any other tag still shows a toast, with empty text.
		String infoString = "";
		switch (tag) {
		case 1: // 新浪微博
			infoString = "新浪微博分享成功";
			break;
		case 2: // 微信分享
			infoString = "微信分享成功";
			break;
		case 3: // 微信朋友圈
			infoString = "朋友圈分享成功";
			break;
		case 4: // qq空间分享
			infoString = "QQ空间分享成功";
			break;
		default:
			break;
		}
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onFailed(int type, String reason) {
		String infoString = "";
		switch (type) {
		case 1: // 新浪微博
			infoString = "新浪微博分享失败";
			break;
		case 2: // 微信分享
			infoString = "微信分享失败";
			break;
		case 3: // 微信朋友圈
			infoString = "朋友圈分享失败";
			break;
		case 4: // qq空间分享
			infoString = "QQ空间分享失败";
			break;
		default:
			break;
		}
		Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onImageClick(String url) {
	}

	@Override
	public void onAvatarClick(String userId) {
		Intent intent = new Intent(MyPhotoActivity.this,
				ProfileBrandActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onLikeClick(int position, String noteId, String action) {
		// No response callback is given, so the result of the like request is not handled here.
		RequestImplements.getInstance().toLikeNote(noteId, action,
				new Request(this, null));
	}

	@Override
	public void onLikerMoreBtnClick(Note note) {
		Intent intent = new Intent(this, UserListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", UserListActivity.LIKER);
		bundle.putString("note_id", note.getNoteId());
		// The liker list is opened with the note id and the note author's user id.
		bundle.putString("user_id", note.getAuthor().getUserId());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onCommentClick(String noteId, String photourl) {
		NoteDetailUtil.getIntance().reset();
		Intent intent = new Intent(MyPhotoActivity.this,
				NoteDetailActivity.class);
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
	public void onMoreClick(View v, Note note) {
		if (mMoreActionDialog != null && note != null) {
			mMoreActionDialog.show(note, v);
		}
	}

	@Override
	public void onNameClick(String name) {
		// Text starting with "http" opens the web view. Anything else is treated as a user name,
		// with one leading "@" removed; for example, "@abc" opens the profile for "abc".
		if (name.startsWith("http")) {
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("url", name);
			startActivity(intent);
		} else {
			String temp = name;
			if (temp.startsWith("@")) {
				temp = temp.substring(1);
			}
			Intent intent = new Intent(this, ProfileBrandActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_name", temp);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}

	@Override
	public void onLogoTagClick(DragModel dragModel) {
		Intent intent = new Intent(this, TagBrandActivity.class);
		// Only tag type 23 opens the tag screen in TAG_TIMELINE mode. All other types, like
		// location tags below, use TAG_TIMELINE_HIDE.
		if (dragModel.getTag_type() == 23) {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE);
		} else {
			intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		}
		intent.putExtra("Tag", dragModel);
		startActivity(intent);
	}

	@Override
	public void onStickerClick(Sticker sticker) {
		Intent intent = new Intent(this, StickerNotesActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sticker", sticker);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onDeleteClick(Note note) {
		if (mNotes != null) {
			// Equality of Note decides which entry remove drops. After a delete, rows are rebuilt
			// from the full notes rather than the wall copies.
			mNotes.remove(note);
			mNotesList.clear();
			// The rows are cut from a copy, so no other note is dropped: the notes that do not
			// fill a row form a shorter last row.
			List<Note> cut = new ArrayList<Note>(mNotes);
			mNotesList = cutList(cut);
			// cutList may have trimmed the copy. For example, 7 notes are cut to 6, giving 2 rows,
			// and note 7 is added as a third row of one. With 3 or fewer notes the copy is
			// untouched and nothing is added.
			if (cut.size() < mNotes.size()) {
				mNotesList.add(new ArrayList<Note>(mNotes.subList(cut.size(), mNotes.size())));
			}
			mAdapter.setData(mNotesList, mNotes);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelClick() {
		
	}

	@Override
	public void onLocationClick(PlusTag dragModel) {
		Intent intent = new Intent(this, TagBrandActivity.class);
		intent.putExtra("tag_type", TagBrandActivity.TAG_TIMELINE_HIDE);
		intent.putExtra("Tag", dragModel);
		startActivity(intent);
	}

}
