/*
 * Shows and edits the current user's profile: it fetches the profile on create, fills the form
 * from it, and sends the edited fields back when the finish button is pressed. Network callbacks
 * report through the handler, which swaps the progress bar back to the finish button, shows a
 * toast and, on success, either closes with a result or updates the stored account. The avatar is
 * changed by camera or album, and both paths end in a cropped image whose path comes back under
 * the album request code and is uploaded with one resend allowed. The nickname can instead be
 * synced from the Weibo screen name and saved the same way.
 */
package com.vellefen.brand.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.vellefen.brand.R;
import com.vellefen.brand.SendNote;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.RequestUploadResponse;
import com.vellefen.brand.api.WeiboClient;
import com.vellefen.brand.bean.User;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CONSTANT;
import com.vellefen.brand.util.UMengUtil;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.EditNoteOptionDialog;
import com.vellefen.brand.view.LocationDialog;
import com.vellefen.brand.view.YesOrNoDialog;
import com.vellefen.volley.VolleyManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form rows and as the location dialog's listener.
 */
@SuppressLint("HandlerLeak")
public class ProfileDetailActivity extends BaseGestureActivity implements
		View.OnClickListener, LocationDialog.OnLocationClickListener {
	/**
	 * Handler message codes for save outcomes: a full-profile save, a rejected name, and a
	 * name-only save.
	 */
	private static final int REQUEST_FINISHED = 10001;
	private static final int REQUEST_FAIL = 10002;
	private static final int REQUEST_FINISHED_FOR_NAME = 10003;
	/**
	 * A request that timed out or failed; the message's obj is the text to show.
	 */
	private static final int REQUEST_ERROR = 10004;

	/**
	 * Request codes for startActivityForResult; the crop screen is also started with
	 * LIBRARY_AVATAR_REQUEST_CODE, so the camera and album paths end in the same branch.
	 */
	private static final int TAKE_AVATAR_REQUEST_CODE = 1;
	private static final int LIBRARY_AVATAR_REQUEST_CODE = 2;

	private ImageView mBack;
	private TextView mFinish;
	private ProgressBar mFinishProgressBar;

	private EditNoteOptionDialog mAvatarDialog;
	private ImageView mImageAvatar;
	/**
	 * Value of the server's "response" field that marks a refused name; both save callbacks
	 * compare against it.
	 */
	public static final String ERROR_STRING = "invalid name";
	private TextView mNameEditText;
	private EditText mWebEditText;
	private EditText mDesciptionEditText;
	private TextView mGender;
	private LocationDialog mLocationDialog;
	private TextView mLocation;
	private RelativeLayout mNameRelativeLayout;

	private User mUser;

	/**
	 * Handler code sent once the profile JSON has been parsed into mUser.
	 */
	private static final int LOAD_USER_RESPONSE = 3;

	/**
	 * Date picker state, seeded with today in onCreate and updated by the picker dialog.
	 */
	private int _year;
	private int _month;
	private int _day;
	private Calendar c;
	/**
	 * Built during activity construction, so it runs on the main thread; network callbacks send it
	 * messages so that views are only touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == REQUEST_FINISHED) {
				// Shows the finish button again and hides the progress bar that sendEditRequest
				// displayed.
				if (mFinish != null && mFinishProgressBar != null) {
					mFinish.setVisibility(View.VISIBLE);
					mFinishProgressBar.setVisibility(View.GONE);
				}
				Toast.makeText(ProfileDetailActivity.this,
						getString(R.string.profile_detail_deal_success),
						Toast.LENGTH_SHORT).show();
				// Returns result code 20 with a "name" extra to the caller before closing.
				Intent intent = new Intent();
				intent.putExtra("name", "xiang");
				setResult(20, intent);
				finish();
			} else if (msg.what == REQUEST_FAIL) {
				if (mFinish != null && mFinishProgressBar != null) {
					mFinish.setVisibility(View.VISIBLE);
					mFinishProgressBar.setVisibility(View.GONE);
				}
				Toast.makeText(ProfileDetailActivity.this,
						getString(R.string.profile_detail_name_repetition),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == REQUEST_ERROR) {
				if (mFinish != null && mFinishProgressBar != null) {
					mFinish.setVisibility(View.VISIBLE);
					mFinishProgressBar.setVisibility(View.GONE);
				}
				Toast.makeText(ProfileDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			} else if (msg.what == LOAD_USER_RESPONSE) {
				stuffContainer(mUser);
			} else if (msg.what == REQUEST_FINISHED_FOR_NAME) {
				if (mFinish != null && mFinishProgressBar != null) {
					mFinish.setVisibility(View.VISIBLE);
					mFinishProgressBar.setVisibility(View.GONE);
				}

				// screen_name was set by the Weibo callback before the name-only save started; the
				// in-memory account and its database row (update selector 7) are brought in line
				// with it.
				mNameEditText.setText(screen_name);
				Toast.makeText(ProfileDetailActivity.this, "同步成功",
						Toast.LENGTH_SHORT).show();

				DBManager dbm = new DBManager(
						VellefenPlusApplication.getAppContext());
				StaticCache.mCurrentAccount.setName(screen_name);
				dbm.update(StaticCache.mCurrentAccount, 7);
				dbm.close();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached when the album returns and when the crop screen returns; in both cases the
		// intent carries the cropped file path under "cut_result_path".
		if (requestCode == LIBRARY_AVATAR_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			if (data != null) {
				uploadPath = data.getStringExtra("cut_result_path");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoded with a sample size of 3 only for the round preview; the file at
				// uploadPath itself is what gets uploaded.
				options.inSampleSize = 3;
				Bitmap bitmap = BitmapFactory.decodeFile(uploadPath, options);
				mImageAvatar.setImageBitmap(Util.toRoundBitmap(bitmap));
				MobclickAgent.onEvent(
						this,
						UMengUtil
								.addNewLabl("UMENG_EVENT_PROFILE_DETAIL_AVATAR_EDITED"));
				uploadAvatar(uploadPath);
			}
		} else if (requestCode == TAKE_AVATAR_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// The field is empty if the activity was recreated while the camera was open; the path
			// saved in takePhoto is then read back from preferences.
			if (TextUtils.isEmpty(mTakePhotoPath)) {
				mTakePhotoPath = getSharedPreferences(
						"pinco_publis_note_cache_take_photo_path_key",
						MODE_PRIVATE).getString(
						"pinco_publis_note_cache_take_photo_path", "");
			}
			// Clears the image cache and requests garbage collection before the crop screen opens
			// the full-size photo.
			VolleyManager.clear();
			System.gc();
			Intent intent = new Intent(this, CutImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("photo_path", mTakePhotoPath);
			intent.putExtra("is_change_avatar", true);
			intent.putExtras(bundle);
			// The crop result comes back under the album code, so it is previewed and uploaded by
			// the branch above.
			startActivityForResult(intent, LIBRARY_AVATAR_REQUEST_CODE);
		}
	}

	/**
	 * Camera output path, also written to preferences by takePhoto so it can be recovered after
	 * recreation.
	 */
	private String mTakePhotoPath = "";
	/**
	 * Path of the cropped avatar; the upload callback deletes this file after a successful upload.
	 */
	private String uploadPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_detail);
		c = Calendar.getInstance();
		_year = c.get(Calendar.YEAR);
		_month = c.get(Calendar.MONTH); // zero-based
		_day = c.get(Calendar.DAY_OF_MONTH);
		initView();
		initListener();
		initAvatarDialog();
		loadUserDetail();
	}

	/**
	 * Fetches the profile for StaticCache.mUserId, stores it in mUser and fills the form via
	 * LOAD_USER_RESPONSE. A malformed body is only logged, leaving mUser null, in which case the
	 * save and name-sync requests do nothing.
	 */
	private void loadUserDetail() {
		RequestResponse response = new RequestResponse() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result).optJSONObject(
							"response");
					mUser = new User(object);
					handler.sendMessage(handler.obtainMessage(LOAD_USER_RESPONSE));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSocketTimeout() {
				// Every timeout re-requests with the same callback, until the screen finishes.
				if (isFinishing()) return;
				RequestImplements.getInstance().getUserProfileDetail(
						StaticCache.mUserId, new Request(ProfileDetailActivity.this, this));
			}

			@Override
			public void onError() {
				// REQUEST_ERROR shows this text and also restores the finish button.
				handler.sendMessage(handler.obtainMessage(REQUEST_ERROR, "资料加载失败"));
			}
		};
		Request request = new Request(this, response);
		RequestImplements.getInstance().getUserProfileDetail(StaticCache.mUserId,
				request);
	}

	/**
	 * The dialog's callbacks are reused under their own names: onRemove opens the camera and
	 * onEdit opens the album.
	 */
	private void initAvatarDialog() {
		mAvatarDialog = new EditNoteOptionDialog(this);
		mAvatarDialog.changeSpColor(R.drawable.dialog_normal_sp);
		mAvatarDialog
				.setEditOptionDialogClickListener(new EditNoteOptionDialog.EditOptionDialogClickListener() {

					@Override
					public void onRemove() {
						mAvatarDialog.dismiss();
						takePhoto();
					}

					@Override
					public void onEdit() {
						mAvatarDialog.dismiss();
						takeLibrary();
					}
				});
	}

	/**
	 * Creates the picture folder if needed and names the file from Util.nowTime(). The path is
	 * committed to preferences before the camera starts because the result may be delivered to a
	 * recreated activity whose fields are reset.
	 */
	private void takePhoto() {
		SendNote.getInstance().reset();
		File folder = new File(CONSTANT.PICTURE_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String photoName = Util.nowTime() + ".jpeg";
		File fileTemp = new File(CONSTANT.PICTURE_PATH, photoName);
		mTakePhotoPath = fileTemp.getAbsolutePath();
		SharedPreferences preferences = getSharedPreferences(
				"pinco_publis_note_cache_take_photo_path_key", MODE_PRIVATE);
		preferences.edit()
				.putString("pinco_publis_note_cache_take_photo_path",
						mTakePhotoPath).commit();
		Uri pictureUriTemp = Uri.fromFile(fileTemp);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUriTemp);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, TAKE_AVATAR_REQUEST_CODE);
	}

	/**
	 * Opens the album screen flagged for avatar use; its result arrives under the album request
	 * code.
	 */
	private void takeLibrary() {
		Intent intent = new Intent(this, AlbumsActivity.class);
		intent.putExtra("is_change_avatar", true);
		startActivityForResult(intent, LIBRARY_AVATAR_REQUEST_CODE);
	}

	public void initView() {
		mLocationDialog = new LocationDialog(this);
		mLocationDialog.setLocationClickListener(this);

		mBack = (ImageView) findViewById(R.id.profile_detail_back);
		mFinish = (TextView) findViewById(R.id.profile_detail_finish);
		mFinishProgressBar = (ProgressBar) findViewById(R.id.profile_finish_progress);

		mImageAvatar = (ImageView) findViewById(R.id.profile_detail_avatar);
		mNameEditText = (TextView) findViewById(R.id.profile_detail_name);
		mWebEditText = (EditText) findViewById(R.id.profile_detail_web);
		mDesciptionEditText = (EditText) findViewById(R.id.profile_detail_desciption);
		mGender = (TextView) findViewById(R.id.profile_detail_gender);
		mLocation = (TextView) findViewById(R.id.profile_detail_location);
		mNameRelativeLayout = (RelativeLayout) findViewById(R.id.profile_detail_name_layout);
	}

	public void initListener() {
		mBack.setOnClickListener(this);
		mImageAvatar.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mGender.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		mNameRelativeLayout.setOnClickListener(this);
	}

	/**
	 * Copies the user's fields into the form, turning empty values into empty text. Gender "m" and
	 * "f" map to their labels, any other non-null code to "未公开", and a null gender leaves the
	 * label unchanged. Gender and location are read from mUser, the same object the handler passes
	 * in.
	 */
	private void stuffContainer(User user) {
		if (user != null) {
			mNameEditText.setText(TextUtils.isEmpty(user.getName()) ? ""
					: user.getName());
			mWebEditText
					.setText(TextUtils.isEmpty(user.getWeb()) ? "" : user
							.getWeb());
			mDesciptionEditText
					.setText(TextUtils.isEmpty(user.getDescription()) ? ""
							: user.getDescription());

			if (mUser.getGender() != null) {
				if (mUser.getGender().equals("m")) {
					mGender.setText("男");
				} else if (mUser.getGender().equals("f")) {
					mGender.setText("女");
				} else {
					mGender.setText("未公开");
				}
			}
			mLocation
					.setText(mUser.getLocation() == null ? "" : mUser
							.getLocation());
			// The avatar URL goes through Util.adapterNoteUrl before it is loaded into the image
			// view.
			VolleyManager
					.loadImage(Util.adapterNoteUrl(user.getAvatar(),
							0), VolleyManager
							.getImageListener(mImageAvatar, 1));
		}
	}

	/**
	 * Does nothing until the profile has loaded. Copies the form back into mUser, where a gender
	 * label other than "男" or "女" is sent as "u"; for example, "女" is sent as "f". The location
	 * fields were already set on mUser by onSure.
	 */
	private void sendEditRequest() {
		if (mUser != null) {
			mFinish.setVisibility(View.GONE);
			mFinishProgressBar.setVisibility(View.VISIBLE);
			mUser.setName(mNameEditText.getText().toString());
			mUser.setWeb(mWebEditText.getText().toString());
			mUser.setDescription(mDesciptionEditText.getText().toString());
			if (mGender.getText().toString().equals("男")) {
				mUser.setGender("m");
			} else if (mGender.getText().toString().equals("女")) {
				mUser.setGender("f");
			} else {
				mUser.setGender("u");
			}
			RequestImplements.getInstance().uploadProfileInformation(mUser,
					new Request(ProfileDetailActivity.this, new RequestResponse() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject object = new JSONObject(result);
								String response = object
										.optString("response");
								Message msg = handler.obtainMessage();
								// Only a response equal to ERROR_STRING counts as a refused name;
								// anything else, including a missing field that optString turns
								// into "", counts as success.
								if (response.equals(ERROR_STRING)) {
									msg.what = REQUEST_FAIL;
								} else {
									msg.what = REQUEST_FINISHED;
								}
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// A timeout is reported like an error; unlike the profile load, the save
						// is not retried.
						@Override
						public void onSocketTimeout() {
							onError();
						}

						@Override
						public void onError() {
							handler.sendMessage(handler.obtainMessage(REQUEST_ERROR, "保存失败"));
						}
					}));
		}
	}

	/**
	 * Saves the loaded profile with only the name replaced by screen_name. On success the code
	 * sent is REQUEST_FINISHED_FOR_NAME, which keeps the screen open and updates the stored
	 * account name.
	 */
	private void sendEditRequestForName() {
		if (mUser != null) {
			mFinish.setVisibility(View.GONE);
			mFinishProgressBar.setVisibility(View.VISIBLE);
			mUser.setName(screen_name);
			RequestImplements.getInstance().uploadProfileInformation(mUser,
					new Request(ProfileDetailActivity.this, new RequestResponse() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject object = new JSONObject(result);
								String response = object
										.optString("response");
								Message msg = handler.obtainMessage();
								if (response.equals(ERROR_STRING)) {
									msg.what = REQUEST_FAIL;
								} else {
									msg.what = REQUEST_FINISHED_FOR_NAME;
								}
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSocketTimeout() {
							onError();
						}

						@Override
						public void onError() {
							handler.sendMessage(handler.obtainMessage(REQUEST_ERROR, "同步失败"));
						}
					}));
		}
	}

	/**
	 * Uploads the cropped avatar at path. The shared count field allows one resend: on the first
	 * timeout or error it drops from 1 to 0 and the same file is sent again with this listener,
	 * and a further failure reloads the cached avatar into the view and shows a failure toast.
	 * Success sets count back to 1.
	 */
	private void uploadAvatar(final String path) {
		RequestUploadResponse listener = new RequestUploadResponse() {

			@Override
			public void onSuccess(String result) {
				count = 1;
				try {
					JSONObject object = new JSONObject(result);
					String response = object.optString("response");
					// A non-empty response is taken as the new avatar URL and stored in the static
					// cache and in the account database under update selector 8.
					if (response != null && response.length() > 0) {
						StaticCache.mAvatar = response;
						StaticCache.mCurrentAccount.setAvatar(response);
						DBManager dbManager = new DBManager(
								VellefenPlusApplication.getAppContext());
						dbManager.update(StaticCache.mCurrentAccount, 8);
						dbManager.close();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// File deletion and the toast run through the handler on the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						File file = new File(uploadPath);
						if (file.exists() && uploadPath != null
								&& uploadPath.length() > 0) {
							file.delete();
						}
						Toast.makeText(ProfileDetailActivity.this,
								"头像修改成功", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSocketTimeout() {
				if (count > 0) {
					count--;
					RequestImplements.getInstance().uploadAvatar(path,
							new Request(ProfileDetailActivity.this, this));
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (mImageAvatar != null) {
								VolleyManager
										.loadImage(Util
												.adapterNoteUrl(
														StaticCache.mAvatar,
														0),
												VolleyManager
														.getImageListener(
																mImageAvatar, 1));
							}
							Toast.makeText(ProfileDetailActivity.this,
									"头像修改失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onProgress(int percent) {
			}

			@Override
			public void onError() {
				if (count > 0) {
					count--;
					RequestImplements.getInstance().uploadAvatar(path,
							new Request(ProfileDetailActivity.this, this));
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (mImageAvatar != null) {
								VolleyManager
										.loadImage(Util
												.adapterNoteUrl(
														StaticCache.mAvatar,
														0),
												VolleyManager
														.getImageListener(
																mImageAvatar, 1));
							}
							Toast.makeText(ProfileDetailActivity.this,
									"头像修改失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		RequestImplements.getInstance().uploadAvatar(path,
				new Request(this, listener));
	}

	/**
	 * Id 1 builds a date picker seeded from _year, _month and _day; any other id, such as the 0
	 * used by the gender row, builds the gender chooser.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			DatePickerDialog ddDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							_year = year;
							_month = monthOfYear;
							_day = dayOfMonth;
						}
					}, _year, _month, _day);
			return ddDialog;
		} else {
			// The positive, negative and neutral buttons set the label to male, unpublished and
			// female; sendEditRequest later turns the label back into a gender code.
			AlertDialog ddDialog = new AlertDialog.Builder(this)
					.setPositiveButton(getString(R.string.male),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mGender.setText(getString(R.string.male));
								}
							})
					.setNegativeButton(getString(R.string.unpublished), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mGender.setText(getString(R.string.unpublished));
						}
					})
					.setNeutralButton(getString(R.string.female), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mGender.setText(getString(R.string.female));
						}
					}).create();

			// Lets a tap outside close the chooser without changing the label.
			ddDialog.setCanceledOnTouchOutside(true);
			return ddDialog;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_detail_back:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.profile_detail_finish:
			MobclickAgent
					.onEvent(
							this,
							UMengUtil
									.addNewLabl("UMENG_EVENT_PROFILE_DETAIL_EDITED"));
			sendEditRequest();
			break;
		case R.id.profile_detail_avatar:
			mAvatarDialog.show("修改头像", "拍照", "相册");
			break;
		// Asks for confirmation, then fetches the Weibo profile for StaticCache.mSinaId; the
		// screen name is saved through sendEditRequestForName on the UI thread.
		case R.id.profile_detail_name_layout:
			MobclickAgent.onEvent(this, "ESyncNick");
			String s = "更新昵称 同步新浪微博昵称？";
			final YesOrNoDialog dialog = new YesOrNoDialog(this, "", s, "更新", "取消",
					1);
			dialog.setYesOrNoListener(new YesOrNoDialog.YesOrNoListener() {

				@Override
				public void onYesListener() {
					WeiboClient.getSinaUserInfo(StaticCache.mSinaId,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									try {
										JSONObject object = new JSONObject(
												content);
										// Kept in a field because sendEditRequestForName and the
										// handler both read it later.
										screen_name = object
												.optString("screen_name");

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												sendEditRequestForName();
											}
										});

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(
										Throwable e, String responseBody) {
									super.onFailure(e, responseBody);
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													ProfileDetailActivity.this,
													"同步失败", Toast.LENGTH_SHORT)
													.show();
										}
									});
								}
							});
				}

				@Override
				public void onNoListener() {

				}
			});
			dialog.show();
			break;
		case R.id.profile_detail_gender:
			// Id 0 selects the gender chooser in onCreateDialog.
			showDialog(0);
			break;
		case R.id.profile_detail_location:
			mLocationDialog.show();
			break;

		default:
			break;
		}

	}

	/**
	 * Resends left for the avatar upload; see uploadAvatar.
	 */
	private int count = 1;
	/**
	 * Weibo screen name from the name-sync flow, read by sendEditRequestForName and the handler.
	 */
	private String screen_name = "";

	/**
	 * Called by the location dialog. It stores the three parts on mUser and shows them joined by
	 * single spaces, so "A", "B" and "C" appear as "A B C". The call is ignored before the profile
	 * has loaded.
	 */
	@Override
	public void onSure(String country, String State, String city) {
		if (mUser != null) {
			mUser.setCountry(country);
			mUser.setState(State);
			mUser.setCity(city);
			mLocation.setText(country + " " + State + " " + city);
		}
	}
}
