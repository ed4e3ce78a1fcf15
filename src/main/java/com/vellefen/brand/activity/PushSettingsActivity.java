/*
 * Loads the push-notification settings from a cached "setting_conf" entry and shows them as three
 * open/close radio pairs for praise, comment and follow notices. Whenever one choice changes, it
 * saves the whole settings object back to that entry. onCreate runs its steps in a fixed order:
 * the settings must exist before the views are marked, and the change listeners are attached only
 * after the initial marking, so those setChecked calls do not trigger a save.
 */
package com.vellefen.brand.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.SettingBean;
import com.vellefen.brand.util.CacheFileManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushSettingsActivity extends BaseGestureActivity {
	private ImageView mBackImageView;
	private RadioGroup mPraiseNotice;
	private RadioGroup mCommentNotice;
	private RadioGroup mFollowNotice;
	private RadioButton mPraiseNoticeOpen;
	private RadioButton mPraiseNoticeClose;
	private RadioButton mCommentNoticeOpen;
	private RadioButton mCommentNoticeClose;
	private RadioButton mFollowNoticeOpen;
	private RadioButton mFollowNoticeClose;

	/**
	 * Loaded once in getSettingConf and then shared by initIsSelected and all three change
	 * listeners, which edit it in place before each save.
	 */
	private SettingBean mSettingConf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_setting_activity_layout);
		getSettingConf();
		initView();
		initIsSelected();
		initListener();
	}

	/**
	 * Falls back to a default SettingBean whenever the cache cannot be read or parsed. A failed
	 * read leaves the string empty, the JSONObject constructor then throws, mSettingConf stays
	 * null and the check at the end fills it. Any other exception from parsing or from the
	 * SettingBean constructor is swallowed with the same result.
	 */
	private void getSettingConf() {
		String settingString = "";
		try {
			settingString = CacheFileManager.getInstance().loadCacheDataFromFile("setting_conf");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mSettingConf = new SettingBean(new JSONObject(settingString));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}

		if (null == mSettingConf) {
			mSettingConf = new SettingBean();
		}
	}

	public void initView() {
		mBackImageView = (ImageView) findViewById(R.id.setting_activity_back);

		mPraiseNotice = (RadioGroup) findViewById(R.id.praise_notice_radiogroup);
		mCommentNotice = (RadioGroup) findViewById(R.id.comment_notice_radiogroup);
		mFollowNotice = (RadioGroup) findViewById(R.id.follow_notice_radiogroup);

		mPraiseNoticeOpen = (RadioButton) findViewById(R.id.praise_notice_open);
		mPraiseNoticeClose = (RadioButton) findViewById(R.id.praise_notice_close);
		mCommentNoticeOpen = (RadioButton) findViewById(R.id.comment_notice_open);
		mCommentNoticeClose = (RadioButton) findViewById(R.id.comment_notice_close);
		mFollowNoticeOpen = (RadioButton) findViewById(R.id.follow_notice_open);
		mFollowNoticeClose = (RadioButton) findViewById(R.id.follow_notice_close);
	}

	public void initListener() {
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PushSettingsActivity.this.finish();
				PushSettingsActivity.this.overridePendingTransition(R.anim.activity_finish_enter_ani, R.anim.activity_finish_exit_ani);
			}
		});

		mPraiseNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The open button stores 1; any other checked id, including the close button's,
				// stores 0.
				if (checkedId == mPraiseNoticeOpen.getId()) {
					mSettingConf.setPraiseNotice(1);
				} else {
					mSettingConf.setPraiseNotice(0);
				}
				// Writes the entire settings object as text, so each save also persists the
				// current values of the other two notices.
				CacheFileManager.getInstance().cacheDataToFile("setting_conf", mSettingConf.toString());
			}
		});

		mCommentNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mCommentNoticeOpen.getId()) {
					mSettingConf.setCommentNotice(1);
				} else {
					mSettingConf.setCommentNotice(0);
				}
				CacheFileManager.getInstance().cacheDataToFile("setting_conf", mSettingConf.toString());
			}
		});

		mFollowNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mFollowNoticeOpen.getId()) {
					mSettingConf.setFollowNotice(1);
				} else {
					mSettingConf.setFollowNotice(0);
				}
				CacheFileManager.getInstance().cacheDataToFile("setting_conf", mSettingConf.toString());
			}
		});
	}

	/**
	 * Treats 0 as closed and every other stored value as open, so a value such as 2 read from the
	 * cache shows as open; both buttons of each pair are set explicitly.
	 */
	public void initIsSelected() {
		if (0 == mSettingConf.getPraiseNotice()) {
			mPraiseNoticeOpen.setChecked(false);
			mPraiseNoticeClose.setChecked(true);
		} else {
			mPraiseNoticeOpen.setChecked(true);
			mPraiseNoticeClose.setChecked(false);
		}

		if (0 == mSettingConf.getCommentNotice()) {
			mCommentNoticeOpen.setChecked(false);
			mCommentNoticeClose.setChecked(true);
		} else {
			mCommentNoticeOpen.setChecked(true);
			mCommentNoticeClose.setChecked(false);
		}

		if (0 == mSettingConf.getFollowNotice()) {
			mFollowNoticeOpen.setChecked(false);
			mFollowNoticeClose.setChecked(true);
		} else {
			mFollowNoticeOpen.setChecked(true);
			mFollowNoticeClose.setChecked(false);
		}
	}

}
