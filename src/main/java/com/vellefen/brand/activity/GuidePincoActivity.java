/*
 * Shows a full-width guide image in a WebView and a start button that opens a two-option dialog.
 * Both options first reset the SendNote singleton and set immediate send. The first option
 * launches the camera to a timestamped JPEG path; the second opens AlbumsActivity. A captured
 * photo goes to CutImageActivity or FilterActivity depending on Util.needCut, and an OK result
 * from the album or either of those screens finishes this activity. Back presses are ignored.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.volley.VolleyManager;

import java.io.File;

public class GuidePincoActivity extends BaseActivity {
	/**
	 * Cut and filter both report under CUT_REQUEST_CODE, so an OK result from either one finishes
	 * this activity the same way.
	 */
	private final static int TAKE_PHOTO_REQUEST_CODE = 0x01;
	private final static int TAKE_LIBRARY_REQUEST_CODE = 0x02;
	private final static int CUT_REQUEST_CODE = 0x03;

	private WebView mWebView;
	private TextView mStarTextView;
	private String mTakePhotoPath = "";
	/**
	 * Static and bound to the main looper, so all instances share one handler and its runnables
	 * always run on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private EditNoteOptionDialog mCameraOptionDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case TAKE_PHOTO_REQUEST_CODE:
				if (resultCode == RESULT_OK) {

					// A new instance of this activity starts with an empty field. The path saved
					// to SharedPreferences before the camera launched restores it here.
					if (TextUtils.isEmpty(mTakePhotoPath)) {
						SharedPreferences sp = getSharedPreferences(
								"pinco_publis_note_cache_take_photo_path_key", 0);
						mTakePhotoPath = sp
								.getString("pinco_publis_note_cache_take_photo_path",
										"");
					}
					VolleyManager.clear();
					System.gc();
					if (Util.needCut(mTakePhotoPath)) {
						Intent intent = new Intent(this, CutImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("is_change_avatar", false);
						bundle.putString("photo_path", mTakePhotoPath);
						intent.putExtras(bundle);
						startActivityForResult(intent, CUT_REQUEST_CODE);
					} else {
						Intent intent = new Intent(this,FilterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("photo_path", mTakePhotoPath);
						intent.putExtras(bundle);
						startActivityForResult(intent, CUT_REQUEST_CODE);
					}
				}
				break;
			case TAKE_LIBRARY_REQUEST_CODE:
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			case CUT_REQUEST_CODE: // crop
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;

			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepinco_activity_layout);

		mStarTextView = (TextView) findViewById(R.id.start_pinco);
		mStarTextView.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (mCameraOptionDialog != null) {
					// Arguments are the dialog title and the labels for its first and second
					// options.
					mCameraOptionDialog.show("发布照片", "拍照","相册");
				}
			}
		});

		mWebView = (WebView) findViewById(R.id.guide_webview);
		mWebView.getSettings();
		mWebView.setVerticalScrollBarEnabled(false);
		localImage();
		initCameraOptionDialog();
		// The analytics event fires once, one second after creation; the runnable removes itself
		// after it runs.
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(GuidePincoActivity.this, "EIntroductionPage");
                handler.removeCallbacks(this);
            }
        }, 1000);

	}

	private void initCameraOptionDialog() {
		mCameraOptionDialog = new EditNoteOptionDialog(this);
		mCameraOptionDialog.changeSpColor(Color.rgb(17, 217, 191));
		mCameraOptionDialog.setEditOptionDialogClickListener(new EditNoteOptionDialog.EditOptionDialogClickListener() {

			// The callback names do not match their actions: onRemove (first option) opens the
			// camera, and onEdit (second option) opens the album.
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
	private void takePhoto() {
		SendNote.getInstance().reset();
		SendNote.getInstance().setImmediateSend(true);

		File file = new File(CONSTANT.PICTURE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		VolleyManager.clear();
		String fileName = Util.nowTime() + ".jpeg";
		File fileTemp = new File(CONSTANT.PICTURE_PATH, fileName);
		// The file name comes from Util.nowTime() plus ".jpeg". The camera writes to this path
		// through EXTRA_OUTPUT, and onActivityResult reads it back.
		mTakePhotoPath = fileTemp.getAbsolutePath();
		SharedPreferences sp = getSharedPreferences(
				"pinco_publis_note_cache_take_photo_path_key", 0);
		// commit writes synchronously, so the path is stored before the camera app takes over.
		sp.edit()
				.putString("pinco_publis_note_cache_take_photo_path",
						mTakePhotoPath).commit();
		Uri pictureUriTemp = Uri.fromFile(fileTemp);

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
		MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComCamera");
	}
	private void takeLibrary() {
		SendNote.getInstance().reset();
		SendNote.getInstance().setImmediateSend(true);
		Intent intent = new Intent(GuidePincoActivity.this,AlbumsActivity.class);
		startActivityForResult(intent,TAKE_LIBRARY_REQUEST_CODE);
		MobclickAgent.onEvent(VellefenPlusApplication.mContext, "EComAlbum");
	}

	/**
	 * Left empty so the back key does nothing on this screen; leaving goes through the flows that
	 * call finish.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Wraps the asset image in margin-free HTML at 100% width so it fills the WebView's width.
	 * Exceptions are only printed.
	 */
	private void localImage() {
		try {
			String picPath = "file:///android_asset/timeline.jpg";
			String newHtml = "<body style=\"margin:0px\"><div><img src=\""
					+ picPath + "\" width=\"100%\" /></div></body>";
			mWebView.loadDataWithBaseURL("", newHtml, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
