/*
 * Shows the pictures of one album in a grid and sends a tapped picture through cropping and
 * filtering, then reports back to the activity that opened it. onCreate reads the album list, the
 * title and the avatar flag from the launching intent's extras and hands the list to
 * AlbumContentAdapter. Taps come back through onClick(String), which starts CutImageActivity or
 * FilterActivity for a result. onActivityResult then uses the request code to decide whether to
 * finish with RESULT_OK, pass a cut path back, or stay open.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.adapter.AlbumContentAdapter;
import com.vellefen.brand.album.ImageEntity;
import com.vellefen.brand.album.PictureClickListener;
import com.vellefen.brand.util.Util;

import java.util.List;

public class AlbumContentActivity extends BaseGestureActivity implements
		View.OnClickListener, PictureClickListener {

	/**
	 * Non-avatar cuts started from onClick(String) also use this code, so an OK from
	 * CutImageActivity in that case finishes this screen just as a filter result does.
	 */
	private static final int FILTER_REQUEST_CODE = 1;
	private static final int CUT_AVATAR_REQUEST_CODE = 2;
	private static final int CUT_IMAGE_REQUEST_CODE = 3;

	private boolean isChangeAvatar = false;

	private ImageView mBackBtn;
	private TextView mCloseTextView;
	private TextView mTitleName;
	private GridView mGridView;
	private AlbumContentAdapter mAdapter;

	private List<ImageEntity> mEntities;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILTER_REQUEST_CODE) {
			// A completed filter finishes with RESULT_OK and no data; AlbumsActivity, when not
			// changing the avatar, treats that as done and closes as well.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			} else {
				// A cancelled filter leaves this screen open so another picture can be picked;
				// SendNote is told of the cancel.
				SendNote.getInstance().publishNoteCancel();
			}
		} else if (requestCode == CUT_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The cut path is forwarded as photo_path to FilterActivity, whose result then
					// arrives under FILTER_REQUEST_CODE above; a missing extra gives an empty
					// path.
					String path = data.getExtras().getString(
							"cut_result_path", "");
					Intent intent = new Intent(this, FilterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("photo_path", path);
					intent.putExtras(bundle);
					startActivityForResult(intent, FILTER_REQUEST_CODE);
				}
			}
		} else if (requestCode == CUT_AVATAR_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getExtras().getString(
							"cut_result_path", "");
					// In avatar mode the cut path is relayed unchanged under the same
					// cut_result_path key, and AlbumsActivity relays it again to its own caller.
					Intent intent = new Intent();
					intent.putExtra("cut_result_path", path);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_content_activity_layout);
		mBackBtn = (ImageView) findViewById(R.id.album_content_activity_title_back_btn);
		mBackBtn.setOnClickListener(this);
		mCloseTextView = (TextView) findViewById(R.id.close_button);
		mCloseTextView.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.album_content_activity_title_name);
		mGridView = (GridView) findViewById(R.id.album_content_activity_gridview);
		mAdapter = new AlbumContentAdapter(this);
		mAdapter.setPictureClickListener(this);
		mGridView.setAdapter(mAdapter);
		// Scroll to the last picture once the grid has been filled
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The delay lets the adapter, which is filled later in onCreate, report its items
				// first; the count check stops an empty album from selecting position -1.
				if (mGridView != null && mGridView.getCount() > 0) {
					mGridView.setSelection(mGridView.getCount() - 1);
				}
				handler.removeCallbacks(this);
			}
		}, 111);
		mGridView.setSelection(mGridView.getCount() - 1);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isChangeAvatar = bundle
					.getBoolean("is_change_avatar", false);
			// Unchecked cast: the extra must be a serialized List of ImageEntity, as
			// AlbumsActivity puts it; a missing bundle leaves mEntities null and the grid empty.
			mEntities = (List<ImageEntity>) bundle
					.getSerializable("album_content");
			String title = bundle.getString("album_name", "");
			mTitleName.setText(title);
		}
		if (mEntities != null) {
			mAdapter.setData(mEntities);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(String path) {
		// Avatar mode always crops, whatever Util.needCut says, and the cut path comes back under
		// CUT_AVATAR_REQUEST_CODE.
		if (isChangeAvatar) {
			Intent intent = new Intent(this, CutImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_change_avatar", isChangeAvatar);
			bundle.putString("photo_path", path);
			intent.putExtras(bundle);
			startActivityForResult(intent, CUT_AVATAR_REQUEST_CODE);
		} else {
			// Outside avatar mode, a picture that Util.needCut flags is cropped first with
			// is_change_avatar false; any other picture goes straight to FilterActivity.
			if (Util.needCut(path)) {
				Intent intent = new Intent(this, CutImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_change_avatar", false);
				bundle.putString("photo_path", path);
				intent.putExtras(bundle);
				startActivityForResult(intent, FILTER_REQUEST_CODE);
			} else {
				Intent intent = new Intent(this, FilterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("photo_path", path);
				intent.putExtras(bundle);
				startActivityForResult(intent, FILTER_REQUEST_CODE);
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_finish_enter_ani,
				R.anim.activity_finish_exit_ani);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_content_activity_title_back_btn:
			// Back finishes without setResult, so the caller gets RESULT_CANCELED and stays open.
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.close_button:
			// Close reports RESULT_OK with no data: outside avatar mode AlbumsActivity then
			// finishes too, while in avatar mode it needs data and stays open.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		default:
			break;
		}
	}
}
