/*
 * Shows three privacy toggles whose selected state mirrors 0/1 flags in a SettingBean loaded from
 * the "setting_conf" cache file. After every toggle the whole bean is written back to that file.
 * Settings are loaded before the views are bound so that initIsSelected can read the flags.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.SettingBean;
import com.vellefen.brand.util.CacheFileManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsActivity extends BaseGestureActivity implements
		View.OnClickListener {
	private ImageView mBack;
	private TextView mAllowFriendsComment, mDirectMessages,
			mClosedVellefenName;
	private SettingBean mSettingConf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_setting_activity_layout);
		// This must come before initIsSelected, which dereferences mSettingConf.
		getSettingConf();
		/* 初始化视图 */
		mBack = (ImageView) findViewById(R.id.privacy_setting_activity_back);
		mAllowFriendsComment = (TextView) findViewById(R.id.privacy_setting_item_allow_friends_comment);
		mDirectMessages = (TextView) findViewById(R.id.privacy_setting_item_direct_messages);
		mClosedVellefenName = (TextView) findViewById(R.id.privacy_setting_item_closed_vellefen_name);
		initIsSelected();
		mBack.setOnClickListener(this);
		mAllowFriendsComment.setOnClickListener(this);
		mDirectMessages.setOnClickListener(this);
		mClosedVellefenName.setOnClickListener(this);
	}

	/* 获取设置配置 */
	private void getSettingConf() {
		// If reading the file or parsing it throws, mSettingConf stays null and the fallback below
		// supplies a default SettingBean.
		String settingString = "";
		try {
			settingString = CacheFileManager.getInstance().loadCacheDataFromFile("setting_conf");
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
		// This guarantees a non-null bean for initIsSelected and onClick whatever went wrong while
		// loading.
		if (mSettingConf == null) {
			mSettingConf = new SettingBean();
		}
	}

	/**
	 * Any nonzero flag counts as selected. Only 0 leaves a toggle unselected.
	 */
	public void initIsSelected() {
		if (mSettingConf.getAllowFriendsComment() == 0)
			mAllowFriendsComment.setSelected(false);
		else
			mAllowFriendsComment.setSelected(true);

		if (mSettingConf.getDirectMessages() == 0)
			mDirectMessages.setSelected(false);
		else
			mDirectMessages.setSelected(true);

		if (mSettingConf.getClosedVellefenName() == 0)
			mClosedVellefenName.setSelected(false);
		else
			mClosedVellefenName.setSelected(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.privacy_setting_activity_back:
			finish();
			overridePendingTransition(R.anim.activity_finish_enter_ani,
					R.anim.activity_finish_exit_ani);
			break;
		case R.id.privacy_setting_item_allow_friends_comment:
			// Flips the view's selected state and stores 1 for selected or 0 for unselected. The
			// flags therefore always match what is shown.
			if (mAllowFriendsComment.isSelected()) {
				mAllowFriendsComment.setSelected(false);
				mSettingConf.setAllowFriendsComment(0);
			} else{
				mAllowFriendsComment.setSelected(true);
				mSettingConf.setAllowFriendsComment(1);
			}
			// The whole bean is saved as its toString text after each tap, and getSettingConf
			// parses that text as a JSON object on the next launch.
			CacheFileManager.getInstance().cacheDataToFile("setting_conf",
					mSettingConf.toString());
			break;
		case R.id.privacy_setting_item_direct_messages:
			if (mDirectMessages.isSelected()) {
				mDirectMessages.setSelected(false);
				mSettingConf.setDirectMessages(0);
			}else{
				mDirectMessages.setSelected(true);
				mSettingConf.setDirectMessages(1);
			}
			CacheFileManager.getInstance().cacheDataToFile("setting_conf",
					mSettingConf.toString());
			break;
		case R.id.privacy_setting_item_closed_vellefen_name:
			if (mClosedVellefenName.isSelected()) {
				mClosedVellefenName.setSelected(false);
				mSettingConf.setClosedVellefenName(0);
			}else{
				mClosedVellefenName.setSelected(true);
				mSettingConf.setClosedVellefenName(1);
			}
			CacheFileManager.getInstance().cacheDataToFile("setting_conf",
					mSettingConf.toString());
			break;
		}
	}
}
