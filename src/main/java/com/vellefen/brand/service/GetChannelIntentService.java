/*
 * Fetches channel data on the IntentService worker thread whenever an intent arrives. Every time,
 * it requests the channel list in default order, caches the raw reply to the "all_channel" file
 * and broadcasts CHANNEL_INFO_OK. It requests the user's own channel order only when none is
 * stored or the user is not new, and saves that order in default shared preferences under
 * "custom_channels_order".
 */
package com.vellefen.brand.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.util.CacheFileManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelIntentService extends IntentService {

	public GetChannelIntentService() {
		super("GetChannelIntentService");	
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent != null){
			//获取所有默认顺序的channel ID
			RequestResponse response = new RequestResponse() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						// Only a reply with a non-null "response" member is cached and announced;
						// any other reply leaves the earlier cache file as it was.
						if(resultJson != null && !resultJson.isNull("response")){
							CacheFileManager.getInstance().cacheDataToFile("all_channel", result);
							sendBroadcast(new Intent("com.vellefen.brand.CHANNEL_INFO_OK"));
						}
					} catch (JSONException je) {
						je.printStackTrace();
					}
				}
				
				@Override
				public void onSocketTimeout() {
				}
				
				@Override
				public void onError() {
					
				}
			};
			RequestImplements.getInstance().requestAllOrderChannels(null, new Request(response));
			
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String idOrder = preferences.getString("custom_channels_order", "");
			if(TextUtils.isEmpty(idOrder) || !StaticCache.mIsNewUser){
				//获取用户自定义的channel ID order
				RequestResponse response1 = new RequestResponse() {
					
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject resultJson = new JSONObject(result);
							if(resultJson != null && !resultJson.isNull("response")){
								String responseResult = resultJson.optJSONObject("response").optString("channel_ids");
								// The first and last characters of channel_ids are stripped, so
								// "[4,9]" would be stored as "4,9"; a value of two characters or
								// fewer leaves the stored order unchanged.
								if(responseResult != null && responseResult.length() > 2){
									String ids = responseResult.substring(1, responseResult.length() - 1);
									preferences.edit().putString("custom_channels_order", ids).commit();
								}
							}
						} catch (JSONException je) {
							je.printStackTrace();
						}
					}
					
					@Override
					public void onSocketTimeout() {
					}
					
					@Override
					public void onError() {
						
					}
				};
				
				RequestImplements.getInstance().requestUserOrderChannels(StaticCache.mUserId, new Request(response1));
			}
		}
		
	}

}
