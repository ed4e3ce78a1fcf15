/*
 * Onboarding screen where the user picks interest channels from a grid of six fixed categories.
 * ChannelAdapter toggles each Category's checked flag in mCategories in place. The start button
 * runs selectCategoryFinish, which uploads the checked ids, stores them locally on success, and
 * shares an image to Weibo if the checkbox is selected. It then moves on either to a guide, whose
 * result finishes this screen, or straight to the main screen. The back key is ignored, so the
 * start button is the only way forward.
 */
package com.vellefen.brand.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.GlobalController;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.Category;
import com.vellefen.brand.util.CONSTANT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelInterestActivity extends BaseActivity implements View.OnClickListener {
	private List<Category> mCategories;
	private TextView mCheckBox;
	/**
	 * Used to recognise the guide's return; onActivityResult finishes with RESULT_OK whatever
	 * result code the guide sent.
	 */
	private static final int GUIDE_REQUEST_CODE = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GUIDE_REQUEST_CODE) {
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_order_layout);

		findViewById(R.id.interest_activity_start_btn).setOnClickListener(this);
		mCheckBox = (TextView)findViewById(R.id.interest_activity_check_box);
		mCheckBox.setOnClickListener(this);
		// The share checkbox starts selected, so sharing happens unless the user deselects it.
		mCheckBox.setSelected(true);
		GridView mChannelGrid = (GridView) findViewById(R.id.interest_activity_icons_container);
		// Fills mCategories before the adapter is attached; getCount reads it and would report 0
		// while it is null.
		loadCategoryList();
		mChannelGrid.setAdapter(new ChannelAdapter());
		// The analytics event is posted one second after creation, using the checkbox view's
		// handler.
		mCheckBox.postDelayed(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.onEvent(ChannelInterestActivity.this,"EInterestPage");

			}
		}, 1000);
	}

	/**
	 * Six fixed categories with the channel ids of InterestActivity and ChannelInfo. setResource
	 * matches on these same names, so renaming one here loses its icon.
	 */
	private void loadCategoryList() {
		mCategories = new ArrayList<Category>();
		// The loop index fixes the grid order; the ids are not in that order, e.g. position 5 has
		// id 3.
		for (int i = 0; i < 6; i++) {
			Category category = new Category();
			switch (i) {
				case 0:
					category.setId(1);
					category.setName("美食");
					break;
				case 1:
					category.setId(2);
					category.setName("搞机");
					break;
				case 2:
					category.setId(4);
					category.setName("服饰");
					break;
				case 3:
					category.setId(6);
					category.setName("美妆");
					break;
				case 4:
					category.setId(8);
					category.setName("酷车");
					break;
				case 5:
					category.setId(3);
					category.setName("玩物");
					break;
			}
			mCategories.add(category);
		}
	}

	/**
	 * A name with no match leaves the icon as inflated; the text is set in every case.
	 */
	private void setResource(Category category, ImageView image, TextView name) {
		if ("美食".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn1);
		}else if ("搞机".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn2);

		}else if ("玩物".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn3);

		}

		else if ("服饰".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn4);
		}
		else if ("美妆".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn6);
		} else if ("酷车".equals(category.getName())) {
			image.setImageResource(R.drawable.login_btn8);
		}
		name.setText(category.getName());
	}

	private void selectCategoryFinish() {
		// Collects checked ids in grid order; with nothing checked the array is empty.
		final JSONArray array = new JSONArray();
		for (Category category : mCategories) {
			if (category.checked) {
				array.put(category.getId());
			}
		}
		RequestResponse response = new RequestResponse() {
			/**
			 * How many more times a timed-out or failed upload is sent again.
			 */
			private int retries = 3;

			@Override
			public void onSuccess(String result) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ChannelInterestActivity.this);
				// Strips the brackets from the JSON text so the ids are stored comma-separated.
				// For example, [1,4,8] becomes "1,4,8", and an empty array becomes "".
				String ids = array.toString().substring(1, array.toString().length() - 1);
				preferences.edit().putString("custom_channels_order", ids).commit();
			}

			@Override
			public void onSocketTimeout() {
				// Timeout and error resend the same array with this same handler, until one
				// succeeds or the retries run out.
				if (retries-- > 0)
					RequestImplements.getInstance().uploadUserOrderChannels(StaticCache.mUserId, array.toString(), new Request(ChannelInterestActivity.this, this));
			}

			@Override
			public void onError() {
				if (retries-- > 0)
					RequestImplements.getInstance().uploadUserOrderChannels(StaticCache.mUserId, array.toString(), new Request(ChannelInterestActivity.this, this));
			}
		};
		// The upload is started before any navigation, and this method does not wait for its
		// result.
		RequestImplements.getInstance().uploadUserOrderChannels(StaticCache.mUserId, array.toString(), new Request(this, response));
		if(mCheckBox.isSelected()){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes the resource at full size.
				options.inSampleSize = 1;
				//获取资源图片
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pincoweibopic,options);
				// Any exception from decoding or sharing is caught here, so the navigation in
				// onClick still runs.
				shareToSina("现在晒东东都是直接在照片上Pinco品牌有没有！瞬间高大上了有没有！@ExampleAccount http://app.example/photo-0?action=weibo", bitmap);
			}
			catch(Exception ex)
			{

			}
		}

	}
	private void shareToSina(String desc, Bitmap bitmap) {
		String annotations = null;
		try {
			// The bitmap is written to a file first because the upload call takes a file name.
			String fileName = saveBitmapWithMark(bitmap, CONSTANT.PICTURE_PATH);
			WeiboClient.upLoadFile(fileName, annotations, desc, StaticCache.mCurrentAccount.getSinaAccessToken(), new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {

				}

				@Override
				public void onSuccess(String response) {


				}


			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}






	private String saveBitmapWithMark(Bitmap bitmap, String docPath) {
		File file = new File(docPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The fixed name means each share overwrites the previous image.
		String photoName = "share.jpeg";
		File photoFile = new File(docPath, photoName);
		FileOutputStream fOut = null;
		try {
			photoFile.createNewFile();
			fOut = new FileOutputStream(photoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned even when writing failed, since errors are only printed.
		return photoFile.toString();
	}


	/**
	 * The start button is the only way to leave this screen.
	 */
	@Override
	public void onBackPressed() {
		//Do not finish this activity on backPressed
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interest_activity_check_box:
			if(mCheckBox.isSelected()){
				mCheckBox.setSelected(false);
			}else{
				mCheckBox.setSelected(true);
			}
			break;
		case R.id.interest_activity_start_btn:
			selectCategoryFinish();

			// The global forceTakePhoto flag chooses between the guide, whose return finishes this
			// screen, and going straight to the main screen.
			if (GlobalController.getInstance().getGlobalController().forceTakePhoto) {
				MobclickAgent.onEvent(this, "SELECT_CATEGORY_FINISH");

				Intent intent = new Intent(this, GuidePincoActivity.class);
				startActivityForResult(intent, GUIDE_REQUEST_CODE);
			} else {
				Intent intent = new Intent(this, BrandActivity.class);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}

			break;
		default:
			break;
		}
	}

	class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCategories == null ? 0 : mCategories.size();
		}

		@Override
		public Category getItem(int position) {
			return mCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mCategories.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, without reusing convertView. Its click
			// listener captures this row's category and status icon.
			View view = getLayoutInflater().inflate(R.layout.channel_order_item_layout, parent, false);
			final ImageView channelIcon = (ImageView) view.findViewById(R.id.channel_item_icon);
			final ImageView channelStatus = (ImageView) view.findViewById(R.id.channel_item_status);
			TextView channelName = (TextView) view.findViewById(R.id.channel_item_name);
			final Category category = getItem(position);
			setResource(category, channelIcon, channelName);
			channelStatus.setVisibility(category.checked ? View.VISIBLE : View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the flag in the shared list, which selectCategoryFinish reads later.
					category.checked = !category.checked;
					channelStatus.setVisibility(category.checked ? View.VISIBLE : View.GONE);
				}
			});
			return view;
		}

	}
}
