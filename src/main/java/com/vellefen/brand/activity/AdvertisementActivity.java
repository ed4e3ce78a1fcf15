package com.vellefen.brand.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.vellefen.brand.R;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.CONSTANT;

/**
 * Shows the start-page picture that BrandActivity saved at CONSTANT.ADVERTISEMENT_PICTURE_PATH for
 * a few seconds, then fades out to the screen below. A picture that can't be read closes it at
 * once.
 */
public class AdvertisementActivity extends BaseActivity {

	private static final int SHOW_TIME = 3000;

	private Handler mHandler = new Handler();

	private Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertisement_activity_layout);
		Bitmap bitmap = decodePicture(CONSTANT.ADVERTISEMENT_PICTURE_PATH);
		if (bitmap == null) {
			finish();
			return;
		}
		ImageView image = (ImageView) findViewById(R.id.advertisement_activity_image);
		image.setImageBitmap(bitmap);
		mHandler.postDelayed(mCloseRunnable, SHOW_TIME);
	}

	/**
	 * Halves the picture while the result stays at least as wide as the screen: on a 1080 screen
	 * 2160 wide decodes at 1080, and 2000 wide at full size.
	 */
	private Bitmap decodePicture(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		int screenWidth = VellefenPlusApplication.screenWidth;
		while (screenWidth > 0 && options.outWidth / (sample * 2) >= screenWidth) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep_state, R.anim.alpha_100_0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mCloseRunnable);
	}
}
