/*
 * Holds the signed-in account's identity, tokens, topic list and settings in static fields that
 * any code can read. initAccount loads the current account from the database, and init copies it
 * in. init then rebuilds the topic lists from the cached "discover_topic" file and loads settings
 * from the "setting_conf" file, writing defaults when that file is empty or unreadable. getUserId
 * triggers that load lazily when no user id is held, and reset clears the identity fields.
 */
package com.vellefen.brand;

import com.vellefen.brand.bean.Account;
import com.vellefen.brand.bean.SettingBean;
import com.vellefen.brand.bean.Topic;
import com.vellefen.brand.db.DBManager;
import com.vellefen.brand.util.CacheFileManager;
import com.vellefen.brand.util.UMengUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticCache {
	public static Account mCurrentAccount = null;
	
	public static String mUserId = "";
	public static String mName = "";
	public static String mAvatar = "";
	public static String OAUTH_TOKEN = "";
	public static String OAUTH_TOKEN_SECRET = "";
	public static String OAUTH_2_TOKEN = "";
	public static String mSinaId = "";
	public static String mSinaName = "";
	public static String mSinaGender = "";
	public static String mSinaAvatar = "";
	public static String SINA_ACCESS_TOKEN = "";
	public static long mSinaExpiresTime = 0;
	/**
	 * Parallel lists: index i of names and ids comes from the same topic.
	 */
	public static List<String> mTopicNames = null;
	public static List<String> mTopicIds = null;
	public static SettingBean mSettingBean = null;
	public static boolean mIsNewUser = false;

	/**
	 * Leaves the topic lists and mSettingBean as they are; only the identity, token and flag
	 * fields are cleared.
	 */
	public static void reset(){
		mCurrentAccount = null;
		mUserId = "";
		mName = "";
		mAvatar = "";
		OAUTH_TOKEN = "";
		OAUTH_2_TOKEN = "";
		OAUTH_TOKEN_SECRET = "";
		mSinaId = "";
		mSinaName = "";
		mSinaGender = "";
		mSinaAvatar = "";
		SINA_ACCESS_TOKEN = "";
		mSinaExpiresTime = 0;
		mIsNewUser = false;
	}
	
	/**
	 * A null account changes nothing; mSinaGender, mSinaAvatar and mIsNewUser are not set here.
	 */
	public static void init(Account account){
		if(account != null){
			mCurrentAccount = account;
			mUserId = account.getUserId();
			mName = account.getName();
			mAvatar = account.getAvatar();
			OAUTH_TOKEN = account.getOauthToken();
			OAUTH_2_TOKEN = account.getOauth2Token();
			OAUTH_TOKEN_SECRET = account.getOauthTokenSecret();
			mSinaId = account.getSinaId();
			mSinaName = account.getSinaName();
			SINA_ACCESS_TOKEN = account.getSinaAccessToken();
			mSinaExpiresTime = account.getSinaExpiresTime();
			// Lists are created fresh on each call, so a second init does not append the topics
			// twice.
			mTopicNames = new ArrayList<String>();
			mTopicIds = new ArrayList<String>();
			String localTopicConfigs = "";
			// If the topic file cannot be read, the lists stay empty and init still goes on to
			// load settings.
			try {
				localTopicConfigs = CacheFileManager.getInstance().loadCacheDataFromFile("discover_topic");
				initTopicIds(localTopicConfigs);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
			initSettingConf();
			// Create time is compared with the current time in seconds: 0 or negative gives false,
			// any positive past second gives true, and a present or future value gives false.
			if(account.getCreateTime() <= 0){
				UMengUtil.isNewUser = false;
			}else if(account.getCreateTime() < (System.currentTimeMillis() / 1000)){
				UMengUtil.isNewUser = true;
			}else{
				UMengUtil.isNewUser = false;
			}
		}
	}
	
	public static void initSettingConf(){
		String settingConfs = "";
		try {
			settingConfs = CacheFileManager.getInstance().loadCacheDataFromFile("setting_conf");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure leaves settingConfs empty and falls to the default branch; malformed JSON
		// keeps mSettingBean at its previous value, which may be null.
		if(settingConfs != null && settingConfs.length() != 0){
			try {
				mSettingBean = new SettingBean(new JSONObject(settingConfs));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CacheFileManager.getInstance().cacheDataToFile("setting_conf", new SettingBean().toString());
			mSettingBean = new SettingBean();
		}
	}
	
	/**
	 * Same load as initSettingConf, but read errors, including NullPointerException, are swallowed
	 * without a stack trace.
	 */
	public static void changeSettingConf(){
		String settingConfs = "";
		try {
			settingConfs = CacheFileManager.getInstance().loadCacheDataFromFile("setting_conf");
		} catch (FileNotFoundException e1) {
			//file not found
		} catch (IOException e1) {
			//can not read file
		}catch(NullPointerException e){
			//can not read file
		}
		if(settingConfs != null && settingConfs.length() != 0){
			try {
				mSettingBean = new SettingBean(new JSONObject(settingConfs));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			CacheFileManager.getInstance().cacheDataToFile("setting_conf", new SettingBean().toString());
			mSettingBean = new SettingBean();
		}
	}
	
	/**
	 * Appends to the existing lists, so they must already be created. Any exception, such as a
	 * missing "response" array, is caught and keeps the entries added before it.
	 */
	public static void initTopicIds(String dataSource){
		try {
			JSONObject jobj = new JSONObject(dataSource);
			JSONArray jsonArray = jobj.optJSONArray("response");
			Topic top = null;
			for (int i = 0, count = jsonArray.length(); i < count; ++i) {
				top = new Topic(jsonArray.optJSONObject(i));
				mTopicNames.add(top.getTopicName());
				mTopicIds.add(top.getTopicId());
				top = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void toLog(){
	}
	
	public static void initAccount() {
		DBManager dbm = new DBManager(VellefenPlusApplication.mContext);
		Account account = dbm.queryCurrent();
		// The database is closed before init, so init works only from the returned Account object.
		dbm.close();
		if (account != null) {
			init(account);
		}
	}
	
	/**
	 * Loads the account lazily when no id is held; with no stored account, the empty or null value
	 * is returned as it is.
	 */
	public static String getUserId(){
		if(mUserId == null || mUserId.length() == 0){
			initAccount();
		}
		return mUserId;
	}

}
