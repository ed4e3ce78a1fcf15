/*
 * Shows one note in a fragment and lets the user step to the previous or next note, either by
 * swiping or with the side buttons. Each step swaps in a new NoteDetailFragment whose "position"
 * argument is -1 or 1, and NoteDetailUtil's singleton reports whether a neighbour exists. Every
 * touch goes through a gesture detector first, so a horizontal fling is consumed before any child
 * view sees it, unless canNext is false. A more-actions dialog sends share, delete and report taps
 * to MoreActionUtil, and this activity receives the share and delete callbacks.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellefen.brand.DeleteNoteListener;
import com.vellefen.brand.R;
import com.vellefen.brand.ShareResultListener;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.bean.Note;
import com.vellefen.brand.fragment.NoteDetailFragment;
import com.vellefen.brand.util.MoreActionUtil;
import com.vellefen.brand.util.NoteDetailUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BrandMoreDialog;

public class NoteDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
		ShareResultListener, DeleteNoteListener {
	private RelativeLayout mLeftContainer, mRightContainer;
	private ImageView mLeftBtn, mRightBtn;
	private FragmentManager mManager;
	/**
	 * The fragment most recently committed. hiddenKeyboard and the back-press checks act on it, so
	 * it is reassigned right after each replace.
	 */
	private NoteDetailFragment mCurrentFragment;
	private GestureDetector mDetector;
	private GestureListener mGestureListener;
	private BrandMoreDialog mMoreDialog;

	/**
	 * Static and bound to the main looper, so it is shared by every instance. It runs the delayed
	 * icon refresh and re-enables the side buttons.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read by onFling: while false, swipes never navigate. It is set from outside through
	 * setCanNext, and onBackPressed sets it back to true when it hides the expression view.
	 */
	private boolean canNext = true;

	public void setCanNext(boolean canNext) {
		this.canNext = canNext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note_detail_fragment_activity_layout);
		mGestureListener = new GestureListener();
		mDetector = new GestureDetector(this, mGestureListener);
		/* 初始化视图 */
		mLeftContainer = (RelativeLayout) findViewById(R.id.note_detail_fragment_activity_fragment_left_btn);
		mLeftContainer.setOnClickListener(this);
		mLeftBtn = (ImageView) findViewById(R.id.note_detail_fragment_activity_fragment_left_icon);
		mRightContainer = (RelativeLayout) findViewById(R.id.note_detail_fragment_activity_fragment_right_btn);
		mRightContainer.setOnClickListener(this);
		mRightBtn = (ImageView) findViewById(R.id.note_detail_fragment_activity_fragment_right_icon);
		findViewById(R.id.note_detail_fragment_activity_fragment_back_btn).setOnClickListener(this);
		initMoreDialog();
		// Extras may be absent. into_type is 1 both when there are no extras and when the key is
		// missing.
		Bundle bund = getIntent().getExtras();
		int into_type = 1;
		if (bund != null)
			into_type = bund.getInt("note_detail_into_type", 1);

		/* 初始化Fragment */
		mManager = getSupportFragmentManager();
		FragmentTransaction ft = mManager.beginTransaction();
		NoteDetailFragment fragment = new NoteDetailFragment();
		Bundle args = new Bundle();
		// The first fragment gets position 0 plus the entry type. Fragments for neighbours get -1
		// or 1 and no entry type.
		args.putInt("position", 0);
		args.putInt("note_detail_into_type", into_type);
		fragment.setArguments(args);
		ft.add(R.id.note_detail_fragment_activity_fragment_container,
				fragment);
		ft.commit();
		// The icon check itself runs 333 ms later, so the icons show what NoteDetailUtil reports
		// at that moment.
		changeIconStatus();
		mCurrentFragment = fragment;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only onFling can return true. When it does, the event is not dispatched to the view
		// hierarchy at all.
		return mDetector.onTouchEvent(ev) ? true
				: super.dispatchTouchEvent(ev);
	}

	/**
	 * Reached by a rightward fling. With no left neighbour it goes through onBackPressed, which
	 * may only close a fragment overlay rather than the activity. Unlike the button path, it does
	 * not lock clicks.
	 */
	private void toLeft() {
		if (NoteDetailUtil.getIntance().leftExist()) {
			mCurrentFragment.hiddenKeyboard();
			FragmentTransaction ft = mManager.beginTransaction();
			NoteDetailFragment fragment = new NoteDetailFragment();
			Bundle args = new Bundle();
			if (NoteDetailUtil.getIntance().leftExist()) {
				args.putInt("position", -1);
			}
			fragment.setArguments(args);
			// The animations must be set before replace so that they apply to this transaction.
			ft.setCustomAnimations(R.anim.fragment_leftin, R.anim.fragment_rightout);
			ft.replace(R.id.note_detail_fragment_activity_fragment_container,
					fragment);
			ft.commit();
			mCurrentFragment = fragment;
		} else{
			onBackPressed();
		}
		changeIconStatus();
	}

	/**
	 * Reached by a leftward fling. With no right neighbour it only shows a toast and stays on the
	 * current note.
	 */
	private void toRight() {
		if (NoteDetailUtil.getIntance().rightExist()) {
			mCurrentFragment.hiddenKeyboard();
			FragmentTransaction ft = mManager.beginTransaction();
			NoteDetailFragment fragment = new NoteDetailFragment();
			Bundle args = new Bundle();
			if (NoteDetailUtil.getIntance().rightExist()) {
				args.putInt("position", 1);
			}
			fragment.setArguments(args);
			ft.setCustomAnimations(R.anim.fragment_rightin, R.anim.fragment_leftout);
			ft.replace(R.id.note_detail_fragment_activity_fragment_container,
					fragment);
			ft.commit();
			mCurrentFragment = fragment;
		} else {
			Toast.makeText(this, "这是最后一条了哟。", Toast.LENGTH_SHORT).show();
		}
		changeIconStatus();
	}

	/**
	 * Posts a one-shot check after 333 ms. Each arrow gets its normal drawable if NoteDetailUtil
	 * reports that neighbour, and its disabled drawable otherwise.
	 */
	private void changeIconStatus() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NoteDetailUtil.getIntance().rightExist()) {
					mRightBtn.setImageResource(R.drawable.nav_switch_next);
				} else {
					mRightBtn
							.setImageResource(R.drawable.nav_switch_next_disable);
				}
				if (NoteDetailUtil.getIntance().leftExist()) {
					mLeftBtn.setImageResource(R.drawable.nav_switch_prev);
				} else {
					mLeftBtn
							.setImageResource(R.drawable.nav_switch_prev_disable);
				}
				handler.removeCallbacks(this);
			}
		},333);
	}
	/**
	 * Does nothing if the dialog has not been built yet. onCreate builds it before the fragment is
	 * added.
	 */
	public void showMoreDialog(Note note, View view) {
		if (mMoreDialog != null) {
			mMoreDialog.show(note, view);
		}
	}

	private void initMoreDialog() {
		mMoreDialog = new BrandMoreDialog(this);
		mMoreDialog.setOnIconClickListener(new BrandMoreDialog.OnIconClickListener() {
			@Override
			public void onClick(int tag, Note note, View view) {
				// The tag picks the share target. Shares that need an image render the tapped view
				// into an RGB_565 bitmap, while the Qzone share is given the view itself.
				switch (tag) {
				case BrandMoreDialog.SINA:
					// An empty token, or the literal text "null", counts as not bound. In that
					// case the user is sent to BindSharePlatformActivity instead of sharing.
					if (TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getSinaAccessToken())
							|| StaticCache.mCurrentAccount.getSinaAccessToken()
									.equals("null")) {
						Intent intent = new Intent(NoteDetailActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					} else {
						MoreActionUtil.shareToSina(NoteDetailActivity.this,
								note, Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								NoteDetailActivity.this, true);
					}
					break;
				case BrandMoreDialog.WEICAT:
					// The target app's package name is checked first. If it is missing, the user
					// only gets a toast.
					if (Util.isAppInstalled("com.tencent.mm")) {
						MoreActionUtil.shareToWeicat(NoteDetailActivity.this,
								note, Util.viewToBitMap(view, Bitmap.Config.RGB_565),
								NoteDetailActivity.this);
					} else {
						Toast.makeText(NoteDetailActivity.this, "请先安装微信",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.QQZONE:
					if (TextUtils.isEmpty(StaticCache.mCurrentAccount
							.getQzoneToken())
							|| StaticCache.mCurrentAccount.getQzoneToken()
									.equals("null")) {
						Intent intent = new Intent(NoteDetailActivity.this,
								BindSharePlatformActivity.class);
						startActivity(intent);
					} else {
						MoreActionUtil.shareToQzone(NoteDetailActivity.this,
								note, view, NoteDetailActivity.this);
					}
					break;
				case BrandMoreDialog.INSTAGRAM:
					if (Util.isAppInstalled("com.instagram.android")) {
						MoreActionUtil.shareToInstagram(
								NoteDetailActivity.this,
								Util.viewToBitMap(view, Bitmap.Config.RGB_565), true);
					} else {
						Toast.makeText(NoteDetailActivity.this, "请先安装Instagran",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case BrandMoreDialog.DELETE:
					MoreActionUtil.deleteNote(NoteDetailActivity.this, note,
							NoteDetailActivity.this);
					break;
				case BrandMoreDialog.REPORT:
					MoreActionUtil.reportNote(NoteDetailActivity.this, note);
					break;
				}
				// The dialog is hidden after every tag, including ones that match no case.
				mMoreDialog.hidden();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_detail_fragment_activity_fragment_back_btn:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.note_detail_fragment_activity_fragment_left_btn:
			if (NoteDetailUtil.getIntance().leftExist()) {
				mCurrentFragment.hiddenKeyboard();
				// The container stays unclickable until the runnable posted below runs 888 ms
				// later. Taps in that window start no further replacements.
				mLeftContainer.setClickable(false);
				FragmentTransaction ft = mManager.beginTransaction();
				NoteDetailFragment fragment = new NoteDetailFragment();
				Bundle args = new Bundle();
				if (NoteDetailUtil.getIntance().leftExist()) {
					args.putInt("position", -1);
				}
				fragment.setArguments(args);
				ft.setCustomAnimations(R.anim.fragment_leftin, R.anim.fragment_rightout);
				ft.replace(R.id.note_detail_fragment_activity_fragment_container,
						fragment);
				ft.commit();
				mCurrentFragment = fragment;
			} else {
				Toast.makeText(this, "没有咯。", Toast.LENGTH_SHORT).show();
			}
			changeIconStatus();
			// This is posted even when no neighbour existed. Clickable was never cleared in that
			// case, so it simply stays true.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mLeftContainer.setClickable(true);
				}
			},888);
			break;
		case R.id.note_detail_fragment_activity_fragment_right_btn:
			if (NoteDetailUtil.getIntance().rightExist()) {
				mCurrentFragment.hiddenKeyboard();
				mRightContainer.setClickable(false);
				FragmentTransaction ft = mManager.beginTransaction();
				NoteDetailFragment fragment = new NoteDetailFragment();
				Bundle args = new Bundle();
				if (NoteDetailUtil.getIntance().rightExist()) {
					args.putInt("position", 1);
				}
				fragment.setArguments(args);
				ft.setCustomAnimations(R.anim.fragment_rightin, R.anim.fragment_leftout);
				ft.replace(R.id.note_detail_fragment_activity_fragment_container,
						fragment);
				ft.commit();
				mCurrentFragment = fragment;
			} else {
				Toast.makeText(this, "没有咯。", Toast.LENGTH_SHORT).show();
			}
			changeIconStatus();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRightContainer.setClickable(true);
				}
			},888);
			break;
		}
	}

	private class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling navigates only when the horizontal travel exceeds 66 dp and the sine of its
			// angle to the horizontal is below 0.4. For example, dx = 300 px and dy = 80 px give a
			// distance of about 310.5 and a sine of about 0.258. That passes the angle test, and
			// it navigates if 300 px is more than dpToPix(66).
			if(NoteDetailActivity.this.canNext){
				float xDistance = e2.getX() - e1.getX();
				float yDistance = e2.getY() - e1.getY();
				double sDistance = Math.sqrt(xDistance * xDistance + yDistance
						* yDistance);
				float sin = Math.abs(yDistance / (float) sDistance);
				// A finger moving right, with x increasing, goes to the previous note. Moving left
				// goes to the next one.
				if (e2.getX() - e1.getX() > Util.dpToPix(66)
						&& sin < 0.4f) {
					toLeft();
					return true;
				}
				if (e1.getX() - e2.getX() > Util.dpToPix(66)
						&& sin < 0.4f) {
					toRight();
					return true;
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Types 1 to 4 map to the four success messages. Any other type shows a toast with empty text.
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
		Toast.makeText(NoteDetailActivity.this, infoString, Toast.LENGTH_SHORT)
				.show();
	}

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
		Toast.makeText(NoteDetailActivity.this, infoString, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onDeleteClick(Note note) {
		RequestImplements.getInstance().deleteNote(note.getNoteId(),
				new Request(this, null));
		onBackPressed();
	}

	@Override
	public void onCancelClick() {
	}

	/**
	 * Works in three stages. First it hides the expression view and re-enables swipes. If that
	 * view is not showing, it brings back the option layout when it is hidden. Only when neither
	 * applies does it close the activity, with the finish animation.
	 */
	@Override
	public void onBackPressed() {
		if (mCurrentFragment.expressionIsVisiable()) {
			mCurrentFragment.hiddenExpressionView();
			this.canNext = true;
		} else if (!mCurrentFragment.optionLayoutIsVisiable()) {
			mCurrentFragment.showOptionLayout();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
	}
	}
}
