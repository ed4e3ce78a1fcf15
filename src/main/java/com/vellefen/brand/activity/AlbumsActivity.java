/*
 * Lists the albums that AlbumManager supplies, opens the chosen one in AlbumContentActivity and
 * relays that screen's outcome to its own caller. onCreate wires up the list and starts
 * AlbumManager, which delivers albums through onAlbumSuccess. A tap on an album arrives through
 * onClick(String, List) and passes the avatar flag along. onActivityResult either relays a cut
 * image path in avatar mode or finishes with RESULT_OK, and several exit paths clear
 * VellefenPlusApplication.mPicassoCache.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.adapter.AlbumAdapter;
import com.vellefen.brand.album.AlbumClickListener;
import com.vellefen.brand.album.AlbumManager;
import com.vellefen.brand.album.GetPictureListener;
import com.vellefen.brand.album.ImageEntities;
import com.vellefen.brand.album.ImageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumsActivity extends BaseGestureActivity implements
		View.OnClickListener, GetPictureListener, AlbumClickListener {

	private static final int ALBUM_CONTENT_REQUEST_CODE = 1;

	private boolean isChangeAvatar = false;

	private List<ImageEntities> mImageEntities;

	private ImageView mBackBtn;
	private TextView mCloseTextView;
	private ListView mListView;
	private AlbumAdapter mAdapter;

	private AlbumManager mAlbumManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ALBUM_CONTENT_REQUEST_CODE) {
			// In avatar mode only an OK with data counts; an OK without data, as sent by the close
			// button in AlbumContentActivity, leaves this screen open.
			if (isChangeAvatar) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						String path = data
								.getExtras()
								.getString("cut_result_path", "");
						Intent intent = new Intent();
						intent.putExtra("cut_result_path", path);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			} else {
				if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
					// The shared cache is emptied on this exit path, as on both back paths below.
					VellefenPlusApplication.mPicassoCache.clear();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_activity_layout);
		mImageEntities = new ArrayList<ImageEntities>();
		mAlbumManager = new AlbumManager(this);
		mAlbumManager.setGetPictureListener(this);
		mBackBtn = (ImageView) findViewById(R.id.albums_activity_title_back_btn);
		mBackBtn.setOnClickListener(this);
		mCloseTextView = (TextView) findViewById(R.id.close_button);
		mCloseTextView.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.albums_activity_listview);
		mAdapter = new AlbumAdapter(this);
		mAdapter.setAlbumClickListener(this);
		mListView.setAdapter(mAdapter);
		// Albums may arrive through onAlbumSuccess at any time after start; isChangeAvatar is read
		// below this call but is only needed once an album is tapped.
		mAlbumManager.start();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isChangeAvatar = bundle
					.getBoolean("is_change_avatar", false);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd and onPageStart use the same page name across onPause and onResume, so
		// MobclickAgent can pair them.
		MobclickAgent.onPageEnd("相册页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("相册页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		VellefenPlusApplication.mPicassoCache.clear();
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_finish_enter_ani,
				R.anim.activity_finish_exit_ani);
	}

	@Override
	public void onAlbumSuccess(List<ImageEntities> entities) {
		// The incoming list replaces the empty one created in onCreate and becomes the adapter's
		// data.
		if (mAdapter != null) {
			mImageEntities = entities;
			mAdapter.setData(mImageEntities);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(String name, List<ImageEntity> entities) {
		Intent intent = new Intent(this, AlbumContentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_change_avatar", isChangeAvatar);
		bundle.putString("album_name", name);
		// The cast needs the list passed in to be Serializable; otherwise a ClassCastException is
		// thrown here.
		bundle.putSerializable("album_content", (Serializable) entities);
		intent.putExtras(bundle);
		startActivityForResult(intent, ALBUM_CONTENT_REQUEST_CODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			// Close finishes without setResult and, unlike the back button, leaves the Picasso
			// cache as it is.
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.albums_activity_title_back_btn:
			VellefenPlusApplication.mPicassoCache.clear();
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		default:
			break;
		}

	}

}
