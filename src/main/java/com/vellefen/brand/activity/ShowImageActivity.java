/*
 * Displays one photo in a zoomable image view. The URL from the "photo_url" extra is passed
 * through Util.adapterNoteUrl and loaded via VolleyManager, and tapping the image closes the
 * screen with the exit animation. The pending request is kept in imageTag so that onDestroy can
 * cancel it.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.touchimage.ImageViewTouch;
import com.vellefen.volley.VolleyManager;

public class ShowImageActivity extends BaseActivity {

	private ImageViewTouch mImageView;
	private String mUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_image);
		mImageView = (ImageViewTouch) findViewById(R.id.big_image);
		Intent i = getIntent();
		mUrl = i.getStringExtra("photo_url");
		if (imageTag != null)
			imageTag.cancelRequest();

		imageTag = VolleyManager.loadImage(Util.adapterNoteUrl(mUrl, 2),
				new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley can report a response that has no bitmap yet, such as the
						// immediate callback for an uncached image, so only a real bitmap is set.
						// Load errors are ignored and leave the view empty.
						if (response != null && response.getBitmap() != null){
							mImageView.setImageBitmap(response.getBitmap());
						}
					}
				});
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImageActivity.this.finish();
				overridePendingTransition(R.anim.activity_finish_enter_ani,
						R.anim.activity_finish_exit_ani);
			}
		});
	}

	private ImageLoader.ImageContainer imageTag;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("大图页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("大图页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the outstanding load so its callback does not set a bitmap on a destroyed
		// activity.
		if (imageTag != null)
			imageTag.cancelRequest();
		super.onDestroy();
	}

}
