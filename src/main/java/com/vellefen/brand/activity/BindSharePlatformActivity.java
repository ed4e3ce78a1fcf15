/*
 * Shows the cached account's two share-platform bindings, Sina as type 1 and Qzone as type 4, in a
 * BindSharePlatformView and lets the user add or remove them. The view reports clicks through its
 * listener. bind(type) stores the type in mCurrentType and opens a confirm dialog, and that
 * dialog's OK button clears the platform's fields on StaticCache.mCurrentAccount and saves them
 * with DBManager. unBind(type) starts a Sina authorization activity or a Tencent login instead.
 * stuffShareContainer rebuilds the list from the cached account, either directly, from
 * onActivityResult, or through mHandler after the Tencent callback.
 */
package com.vellefen.brand.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.dataprovider.CallbackManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.BindInfo;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.Util;
import com.vellefen.brand.view.BindSharePlatformView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSharePlatformActivity extends BaseGestureActivity implements
		View.OnClickListener, BindSharePlatformView.OnPlatformClickListener {

	private BindSharePlatformView mBindContainer;
	private static final int BIND_REQUEST_CODE = 1;
	private Dialog mDialog;
	private TextView mDialogTitle;
	/**
	 * Public and static; created in onCreate and used by the dialog's OK handler to log out of
	 * Qzone.
	 */
	public static QQAuth mQQAuth;
	private CallbackManager mCalledManager;
	private Tencent mTencent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes whatever the resultCode, because the bind activities may have updated the
		// cached account.
		if (requestCode == BIND_REQUEST_CODE) {
			stuffShareContainer();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bind_share_platform_activity_layout);
		Context ctxContext = this.getApplicationContext();
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", ctxContext);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		mBindContainer = (BindSharePlatformView) this
				.findViewById(R.id.bind_share_platform_activity_container);
		mBindContainer.setPlatformClickListener(this);
		this.findViewById(R.id.bind_share_platform_activity_back)
				.setOnClickListener(this);
		// Must come after mBindContainer is found. initUnBindDialog must finish before any bind()
		// call, since bind uses mDialogTitle and mDialog.
		stuffShareContainer();
		initUnBindDialog();
	}

	/**
	 * Builds a fresh list each time from StaticCache.mCurrentAccount, which must be non-null. The
	 * last BindInfo argument, 1 or 4, is the type code that bind and unBind switch on.
	 */
	private void stuffShareContainer() {
		List<BindInfo> infos = new ArrayList<BindInfo>();
		Account account = StaticCache.mCurrentAccount;
		BindInfo sina = new BindInfo("新浪微博", account.getSinaAccessToken(), "",
				account.getSinaExpiresTime(), 1);
		sina.setPlatformName(StaticCache.mCurrentAccount.getSinaName());
		infos.add(sina);
		infos.add(new BindInfo("QQ空间", account.getQzoneToken(), "", account
				.getQzoneExpiresIn(), 4));
		mBindContainer.stuffContainer(infos);
	}

	private void initUnBindDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.unbind_platform_dialog_layout, null);
		mDialogTitle = (TextView) view
				.findViewById(R.id.unbind_platform_dialog_title);
		view.findViewById(R.id.unbind_platform_dialog_cancel)
				.setOnClickListener(this);
		view.findViewById(R.id.unbind_platform_dialog_ok).setOnClickListener(
				this);
		mDialog = new Dialog(this, R.style.fullscreendialog);
		Window window = mDialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.fullscreendialog_animation);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mDialog.setContentView(view);
	}

	/**
	 * 0 means no platform is chosen; with 0 the OK handler's inner switch matches nothing and only
	 * closes the dialog and refreshes.
	 */
	private int mCurrentType = 0;

	@Override
	public void bind(int type) {
		mCurrentType = type;
		String str = getResources().getString(R.string.remove_platform_bind);
		// remove_platform_bind is a format string; for any type other than 1 or 4 it is shown
		// unformatted.
		switch (mCurrentType) {
		case 1:
			str = String.format(str, "新浪微博");
			break;
		case 4:
			str = String.format(str, "QQ空间");
			break;
		}
		mDialogTitle.setText(str);
		mDialog.show();
	}

	@Override
	public void unBind(int type) {
		mCurrentType = type;
		switch (mCurrentType) {
		case 1:
			// Uses the SSO activity (extra type 2) when the Sina app is installed, otherwise the
			// web auth activity (extra type 1). Both use BIND_REQUEST_CODE so the list refreshes
			// on return.
			if (Util.isAppInstalled("com.sina.weibo")) {
				Intent intent = new Intent(this, SinaSsoBindActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, BIND_REQUEST_CODE);
			}else{
				Intent intent = new Intent(this,AuthWebViewActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, BIND_REQUEST_CODE);
			}
			break;
		case 4:
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError arg0) {

				}

				@Override
				public void onComplete(Object response) {
					JSONObject json = (JSONObject) response;
					try {
						StaticCache.mCurrentAccount.setQzoneToken(json
								.getString("access_token"));
						// expires_in is a relative count of seconds; adding the current epoch
						// seconds stores an absolute expiry. For example, "7776000" at epoch
						// 1000000000 gives 1007776000.
						long expitesIn = Long.parseLong(json
								.getString("expires_in"));
						expitesIn = expitesIn
								+ (System.currentTimeMillis() / 1000);
						StaticCache.mCurrentAccount.setQzoneExpiresIn(expitesIn);
						DBManager dbm = new DBManager(
								VellefenPlusApplication.mContext);
						// Uses the same update mode, 2, as the Qzone removal in onClick.
						dbm.update(StaticCache.mCurrentAccount, 2);
						dbm.close();
						// An empty message is enough; mHandler rebuilds the list on the thread
						// that created the activity.
						Message msg = new Message();
						mHandler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {

				}
			};
			mTencent.loginWithOEM(BindSharePlatformActivity.this, "all",
					listener, "10000144", "10000144", "xxxx");
			break;
		}
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			stuffShareContainer();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_share_platform_activity_back:
			this.finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.unbind_platform_dialog_cancel:
			// Resetting the type stops a later OK from acting on a stale choice.
			mCurrentType = 0;
			mDialog.dismiss();
			break;
		case R.id.unbind_platform_dialog_ok:
			DBManager dbm = new DBManager(this);
			switch (mCurrentType) {
			case 1:
				StaticCache.mCurrentAccount.setSinaAccessToken("");
				StaticCache.mCurrentAccount.setSinaAvatar("");
				StaticCache.mCurrentAccount.setSinaExpiresTime(0);
				StaticCache.mCurrentAccount.setSinaGender("");
				StaticCache.mCurrentAccount.setSinaId("");
				StaticCache.mCurrentAccount.setSinaName("");
				dbm.update(StaticCache.mCurrentAccount, 0);
				break;
			case 4:
				// Logs out of the QQAuth session before the stored Qzone token is cleared.
				mQQAuth.logout(this);
				StaticCache.mCurrentAccount.setQzoneExpiresIn(0);
				StaticCache.mCurrentAccount.setQzoneId("");
				StaticCache.mCurrentAccount.setQzoneToken("");
				dbm.update(StaticCache.mCurrentAccount, 2);
				break;
			}
			dbm.close();
			mDialog.dismiss();
			stuffShareContainer();
			break;
		}

	}
}
