/*
 * Shows the settings screen. It loads a cached settings object from the "setting_conf" cache entry
 * and shows its three on/off flags as the selected state of three text items. One shared click
 * listener handles every tap, including the two buttons of a version dialog that the screen
 * builds. Toggling a flag updates the view, the in-memory SettingBean and the cache entry
 * together. The other items open activities, log the user out, clear the image cache or ask the
 * server for a newer version, whose reply is moved onto the main thread through a static handler.
 */
package com.vellefen.brand.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.bean.SettingBean;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.UMengUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity_pre extends BaseGestureActivity {
	/** 后退 **/
	private ImageView mBack;
	/** 点击事件监听 **/
	private SettingOnClickListener mClickListener;
	/** 退出登录 **/
	private TextView mExit;
	/** 我赞过的照片 **/
	private TextView mPraisePhoto;
	/** 提到我的照片 **/
	private TextView mMentionedPhoto;

	/** 绑定分享平台 **/
	private TextView mBindingSharePlatform;
	/** 隐私设置 **/
	private TextView mPrivacySettings;
	/** 推送设置 **/
	private TextView mPushSettings;
	/** 账号管理 **/
	private TextView mAccountManagement;

	/** 是否保存原始照片 **/
	private TextView mSaveOriginalImage;
	/** 是否保存处理后的照片 **/
	private TextView mSaveDealedImage;
	/** 网络流量优化 **/
	private TextView mNetworkTrafficOptimization;

	/** 关于 **/
	private TextView mAbout;
	/** 意见反馈 **/
	private TextView mFeedback;
	/** 清除缓存 **/
	private TextView mClearCache;
	/** 检测更新 **/
	private TextView mDetectionUpdate;

	/** 设置的一些配置信息 **/
	private SettingBean mSettingConf;

	/**
	 * The update dialog built by showVerisonDialog. It is replaced on each call and is dismissed
	 * only from that dialog's own buttons, so it is always set when those cases run.
	 */
	private Dialog mVersionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity_layout);
		// getSettingConf must run before initData because initIsSelected reads mSettingConf.
		// initView must run before initListener because it creates mClickListener and finds the
		// views that initListener wires up.
		getSettingConf();
		initView();
		initListener();
		initData();
	}

	/**
	 * Fills mSettingConf from the cached JSON text under "setting_conf" and never leaves it null.
	 * Any failure while loading or parsing leaves mSettingConf unassigned, and the null check at
	 * the end then falls back to a default SettingBean.
	 */
	private void getSettingConf() {
		String settingString = "";
		try {
			settingString = CacheFileManager.getInstance()
					.loadCacheDataFromFile("setting_conf");
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {

			mSettingConf = new SettingBean(new JSONObject(settingString));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		if (mSettingConf == null) {
			mSettingConf = new SettingBean();
		}
	}

	/**
	 * 初始化view
	 */
	public void initView() {
		mClickListener = new SettingOnClickListener();
		mBack = (ImageView) findViewById(R.id.setting_activity_back);
		mExit = (TextView) findViewById(R.id.exitout);
		mPraisePhoto = (TextView) findViewById(R.id.setting_item_praise_photo);
		mMentionedPhoto = (TextView) findViewById(R.id.setting_item_mentioned_photo);

		mBindingSharePlatform = (TextView) findViewById(R.id.setting_item_binding_share_platform);
		mPrivacySettings = (TextView) findViewById(R.id.setting_item_privacy_settings);
		mPushSettings = (TextView) findViewById(R.id.setting_item_push_settings);
		mAccountManagement = (TextView) findViewById(R.id.setting_item_account_management);

		mSaveOriginalImage = (TextView) findViewById(R.id.setting_item_save_original_image);
		mSaveDealedImage = (TextView) findViewById(R.id.setting_item_save_dealed_image);
		mNetworkTrafficOptimization = (TextView) findViewById(R.id.setting_item_network_traffic_optimization);

		mAbout = (TextView) findViewById(R.id.setting_item_about);
		mFeedback = (TextView) findViewById(R.id.setting_item_feedback);
		mClearCache = (TextView) findViewById(R.id.setting_item_clear_cache);
		mDetectionUpdate = (TextView) findViewById(R.id.setting_item_detection_update);
	}

	/**
	 * 初始化各开关的选中状态
	 */
	public void initIsSelected() {
		// Any nonzero flag counts as on: an originalImage of 1 (or 2) selects mSaveOriginalImage,
		// and only 0 deselects it. The toggle cases in onClick read these selected states back, so
		// this must run before any tap.
		if (mSettingConf.getOriginalImage() == 0) {
			mSaveOriginalImage.setSelected(false);
		} else {
			mSaveOriginalImage.setSelected(true);
		}

		if (mSettingConf.getDealedImage() == 0) {
			mSaveDealedImage.setSelected(false);
		} else {
			mSaveDealedImage.setSelected(true);
		}

		if (mSettingConf.getNetworkTrafficOptimization() == 0) {
			mNetworkTrafficOptimization.setSelected(false);
		} else {
			mNetworkTrafficOptimization.setSelected(true);
		}
	}

	/**
	 * 初始化按钮点击事件
	 */
	public void initListener() {
		// Every view shares one listener instance, and onClick tells them apart by view id, so any
		// view added here also needs a matching case there.
		mBack.setOnClickListener(mClickListener);
		mExit.setOnClickListener(mClickListener);
		mPraisePhoto.setOnClickListener(mClickListener);
		mMentionedPhoto.setOnClickListener(mClickListener);

		mBindingSharePlatform.setOnClickListener(mClickListener);
		mPrivacySettings.setOnClickListener(mClickListener);
		mPushSettings.setOnClickListener(mClickListener);
		mAccountManagement.setOnClickListener(mClickListener);

		mSaveOriginalImage.setOnClickListener(mClickListener);
		mSaveDealedImage.setOnClickListener(mClickListener);
		mNetworkTrafficOptimization.setOnClickListener(mClickListener);

		mAbout.setOnClickListener(mClickListener);
		mFeedback.setOnClickListener(mClickListener);
		mClearCache.setOnClickListener(mClickListener);
		mDetectionUpdate.setOnClickListener(mClickListener);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		initIsSelected();
	}

	/**
	 * 详细点击事件类
	 */
	public class SettingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Handles the screen's items and the version dialog's cancel and ok buttons. Any other
			// id falls to default and does nothing.
			switch (v.getId()) {
			case R.id.setting_activity_back:
				finish();
				// Called right after finish so that closing the screen uses the app's exit
				// animations.
				overridePendingTransition(R.anim.activity_finish_enter_ani,
						R.anim.activity_finish_exit_ani);
				break;

			case R.id.exitout:
				// Logging out happens only in the Yes callback; choosing No does nothing.
				YesOrNoDialog dialog = new YesOrNoDialog(SettingActivity_pre.this, "提示", "登出当前用户？",
						getResources().getString(R.string.yes), getResources().getString(R.string.no), 0);
				dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
					@Override
					public void onYesListener() {
						// Switches the cached account, clears the stack of open activities,
						// deletes the entry for StaticCache.mCurrentAccount from the local
						// database and closes the DBManager. It then restarts at WelcomeActivity
						// with "exit" = true inside the "bundle_exit" extra and finishes this
						// screen.
						CacheFileManager.getInstance().changeCurrentAccount();
						Util.clearActivityStack();
						DBManager dbm = new DBManager(SettingActivity_pre.this);
						dbm.delete(StaticCache.mCurrentAccount);
						dbm.close();
						Intent intent = new Intent(SettingActivity_pre.this,
								WelcomeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("exit", true);
						intent.putExtra("bundle_exit", bundle);
						startActivity(intent);
						finish();

					}

					@Override
					public void onNoListener() {
					}
				});
				dialog.show();
				break;

			case R.id.setting_item_praise_photo:
				// Both photo items open MyPhotoActivity with the current user id. Only the title
				// and myphoto_type differ: "0" here for liked photos, "1" for mentioned ones.
				Intent intent_praise_photo = new Intent(
						SettingActivity_pre.this, MyPhotoActivity.class);
				Bundle bundle_praise_photo = new Bundle();
				bundle_praise_photo.putString("title_name", "我赞过的照片");
				bundle_praise_photo.putString("myphoto_type", "0");
				bundle_praise_photo.putString("user_id", StaticCache.mUserId);
				intent_praise_photo.putExtras(bundle_praise_photo);
				startActivity(intent_praise_photo);
				break;

			case R.id.setting_item_mentioned_photo:
				Intent intent_mentioned_photo = new Intent(
						SettingActivity_pre.this, MyPhotoActivity.class);
				Bundle bundle_mentioned_photo = new Bundle();
				bundle_mentioned_photo.putString("title_name", "提到我的照片");
				bundle_mentioned_photo.putString("myphoto_type", "1");
				bundle_mentioned_photo.putString("user_id", StaticCache.mUserId);
				intent_mentioned_photo.putExtras(bundle_mentioned_photo);
				startActivity(intent_mentioned_photo);
				break;

			case R.id.setting_item_binding_share_platform:
				Intent intent_binding_share_platform = new Intent(
						SettingActivity_pre.this, BindSharePlatformActivity.class);
				startActivity(intent_binding_share_platform);
				break;

			case R.id.setting_item_privacy_settings:
				Intent intent_privacy_settings = new Intent(
						SettingActivity_pre.this,
						PrivacySettingsActivity.class);
				startActivity(intent_privacy_settings);
				break;

			case R.id.setting_item_push_settings:
				Intent intent_push_settings = new Intent(
						SettingActivity_pre.this, PushSettingsActivity.class);
				startActivity(intent_push_settings);
				break;

			case R.id.setting_item_account_management:
				Intent intent_account_management = new Intent(
						SettingActivity_pre.this,
						AccountManagerActivity.class);
				startActivity(intent_account_management);
				break;

			case R.id.setting_item_save_original_image:
				// The view's selected state decides the action. A selected item turns off and
				// stores 0; otherwise the click logs an analytics event, turns the item on and
				// stores 1, so only switching on is logged.
				if (mSaveOriginalImage.isSelected()) {
					mSaveOriginalImage.setSelected(false);
					mSettingConf.setOriginalImage(0);
				} else {
					MobclickAgent
							.onEvent(SettingActivity_pre.this, UMengUtil
									.addNewLabl("UMENG_EVENT_SETTING_SAVE_ORIGINAL_PHOTO"));
					mSaveOriginalImage.setSelected(true);
					mSettingConf.setOriginalImage(1);
				}
				// The whole settings object is rewritten to the "setting_conf" cache after each
				// toggle, so the next getSettingConf reads the new value.
				CacheFileManager.getInstance().cacheDataToFile("setting_conf",
						mSettingConf.toString());
				break;

			case R.id.setting_item_save_dealed_image:
				// Same toggle pattern as the original-image item, applied to the processed-image
				// flag.
				if (mSaveDealedImage.isSelected()) {
					mSaveDealedImage.setSelected(false);
					mSettingConf.setDealedImage(0);

				} else {
					MobclickAgent.onEvent(SettingActivity_pre.this, UMengUtil
							.addNewLabl("UMENG_EVENT_SETTING_SAVE_PROCESSED_PHOTO"));
					mSaveDealedImage.setSelected(true);
					mSettingConf.setDealedImage(1);
				}
				CacheFileManager.getInstance().cacheDataToFile("setting_conf",
						mSettingConf.toString());

				break;

			case R.id.setting_item_network_traffic_optimization:
				// Same toggle pattern again, applied to the network traffic flag and its own
				// analytics event.
				if (mNetworkTrafficOptimization.isSelected()) {
					mNetworkTrafficOptimization.setSelected(false);
					mSettingConf.setNetworkTrafficOptimization(0);
				} else {
					MobclickAgent
							.onEvent(SettingActivity_pre.this, UMengUtil
									.addNewLabl("UMENG_EVENT_SETTING_NETWORK_TRAFFIC_OPTIMIZE"));
					mNetworkTrafficOptimization.setSelected(true);
					mSettingConf.setNetworkTrafficOptimization(1);
				}
				CacheFileManager.getInstance().cacheDataToFile("setting_conf",
						mSettingConf.toString());
				break;

			case R.id.setting_item_about:
				Intent intent_about = new Intent(SettingActivity_pre.this,
						AboutActivity.class);
				startActivity(intent_about);
				break;

			case R.id.setting_item_feedback:
				Intent intent_feedback = new Intent(SettingActivity_pre.this,
						FeedBackActivity.class);
				startActivity(intent_feedback);
				break;

			case R.id.setting_item_clear_cache:
				YesOrNoDialog dialog_clear = new YesOrNoDialog(SettingActivity_pre.this, "提示", "清除缓存？",
						getResources().getString(R.string.yes), getResources().getString(R.string.no), 0);
				dialog_clear.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {
					@Override
					public void onYesListener() {
						// Clears the volley memory cache, then its disk cache. The success toast
						// is shown without checking either result.
						VolleyManager.clear();
						VolleyManager.clearDiskCache();
						Toast.makeText(SettingActivity_pre.this, "清除缓存成功",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onNoListener() {
					}
				});
				dialog_clear.show();
				break;

			case R.id.setting_item_detection_update:
				checkVersion();
				break;

			// Reachable only after showVerisonDialog has run, because these ids belong to its
			// layout, so mVersionDialog is non-null here.
			case R.id.version_up_to_date_dialog_cancel:
				mVersionDialog.dismiss();
				break;

			case R.id.version_up_to_date_dialog_ok:
				mVersionDialog.dismiss();
				// The dialog is dismissed before Util starts the download of the new package.
				Util.DownloadNewApk(SettingActivity_pre.this);
				break;

			default:
				break;
			}
		}
	}


	/**
	 * Sends the installed versionCode to the server. On success it reads the "response" object
	 * and, on the main thread, shows either the update dialog with the "tips" text or a toast
	 * saying the app is current. A missing package, a missing "response" object, bad JSON, a
	 * timeout or an error all end silently.
	 */
	private void checkVersion() {
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			RequestImplements.getInstance().checkVersion(versionCode, new Request(this, new RequestResponse() {
				@Override
				public void onSuccess(String content) {
					try {
						final JSONObject response = new JSONObject(content).optJSONObject("response");
						if (response == null) {
							return;
						}
						// Posting to the main-looper handler lets the dialog and toast run on the
						// UI thread, whatever thread delivers onSuccess.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// optInt returns 0 for a missing key, so a reply without
								// "uptodate" shows the dialog. uptodate 1 with forceupdate 1 also
								// shows it; only uptodate 1 with forceupdate 0 gives the toast.
								if (response.optInt("uptodate") == 0 || response.optInt("forceupdate") == 1) {
									showVerisonDialog(response.optString("tips"));
								} else {
									Toast.makeText(SettingActivity_pre.this, "当前是最新版本哟", Toast.LENGTH_SHORT).show();
								}
							}
						});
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
			}));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Static, so all instances share one handler bound to the main looper. It is used only to move
	 * the version reply onto the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Builds a new dialog on each call, stores it in mVersionDialog and routes its buttons to
	 * mClickListener. There, cancel only dismisses the dialog, while ok also starts the download.
	 */
	private void showVerisonDialog(String desc) {
		View view = LayoutInflater.from(SettingActivity_pre.this).inflate(
				R.layout.version_up_to_date_dialog, null);
		view.findViewById(R.id.version_up_to_date_dialog_cancel)
				.setOnClickListener(mClickListener);
		view.findViewById(R.id.version_up_to_date_dialog_ok).setOnClickListener(
				mClickListener);
		((TextView) view.findViewById(R.id.version_up_to_date_dialog_desc))
				.setText(desc);
		view.setOnClickListener(mClickListener);
		mVersionDialog = new Dialog(SettingActivity_pre.this,
				R.style.fullscreendialog);
		Window window = mVersionDialog.getWindow();
		window.setFlags(2048, 2048);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.fullscreendialog_animation);
		window.setSoftInputMode(3);
		mVersionDialog.setContentView(view);
		mVersionDialog.show();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Runs each time the screen stops, by which point every toggle has already been written to
		// the cache.
		StaticCache.changeSettingConf();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause here pair with page start and resume in onResume under the same page
		// name.
		MobclickAgent.onPageEnd("设置页");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置页");
		MobclickAgent.onResume(this);
	}

}
