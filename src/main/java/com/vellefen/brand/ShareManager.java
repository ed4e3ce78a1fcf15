/*
 * Sends pictures, web links and videos to WeChat through its SDK from one shared instance.
 * registWeicatAppId must run first, because it creates the API handle that all three share methods
 * send through. Each share method wraps its payload in a media message with a downscaled thumbnail
 * and a timestamped transaction id, then sends it to chat or timeline. It reports sendReq's
 * boolean to the listener as share type 3 for friends circle or 2 otherwise.
 */
package com.vellefen.brand;

import android.app.Activity;
import android.graphics.Bitmap;

import com.vellefen.brand.util.Util;

public class ShareManager {
	private static ShareManager instance = new ShareManager();
	/**
	 * Stays null until registWeicatAppId runs, so any share call made before then throws
	 * NullPointerException at sendReq.
	 */
	private	com.tencent.mm.sdk.openapi.IWXAPI mWeicatApi;
	private ShareManager(){}
	public static ShareManager getInstance(){
		return instance;
	}
	/**
	 * The activity must implement IWXAPIEventHandler, or the cast throws ClassCastException; its
	 * current intent goes to handleIntent with the activity as the handler.
	 */
	public void registWeicatAppId(Activity activity){
		mWeicatApi = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(activity, 
				"YOUR_WECHAT_APP_ID", true);
		mWeicatApi.registerApp("YOUR_WECHAT_APP_ID");
		mWeicatApi.handleIntent(activity.getIntent(), (com.tencent.mm.sdk.openapi.IWXAPIEventHandler) activity);
	}
	public void sharePictureToWeicat(Bitmap image,boolean isFriendsCircle,ShareResultListener listener){
		com.tencent.mm.sdk.openapi.WXImageObject imageObject = new com.tencent.mm.sdk.openapi.WXImageObject(image);
		com.tencent.mm.sdk.openapi.WXMediaMessage msg = new com.tencent.mm.sdk.openapi.WXMediaMessage();
		msg.mediaObject = imageObject;
		// Only the thumbnail is downscaled to 138x138; the image object keeps the full-size
		// bitmap.
		Bitmap bitmap = Util.bitmapResize(image, 138, 138);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bitmap, true);
		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// 1: timeline (friends circle), 0: chat session
		req.scene = isFriendsCircle ? 1 : 0;
		// The listener gets sendReq's return value at once, on this thread; a null listener skips
		// reporting.
		boolean isSuccess = mWeicatApi.sendReq(req);
		if(listener != null){
			if(isSuccess){
				listener.onSuccess(isFriendsCircle ? 3 : 2);
			}else{
				listener.onFailed(isFriendsCircle ? 3 : 2, "");
			}
		}
	}
	public void shareUrlToWeicat(Bitmap image,String url,boolean isFriendsCircle,ShareResultListener listener){
		com.tencent.mm.sdk.openapi.WXWebpageObject object = new com.tencent.mm.sdk.openapi.WXWebpageObject();
		object.webpageUrl = url;
		com.tencent.mm.sdk.openapi.WXMediaMessage msg = new com.tencent.mm.sdk.openapi.WXMediaMessage(object);
		msg.title = "Pinco";
		msg.description = "来自Pinco的分享";
		// Links use a smaller 88x88 thumbnail.
		Bitmap bitmap = Util.bitmapResize(image, 88, 88);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bitmap, true);
		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriendsCircle ? 1 : 0;
		boolean isSuccess = mWeicatApi.sendReq(req);
		if(listener != null){
			if(isSuccess){
				listener.onSuccess(isFriendsCircle ? 3 : 2);
			}else{
				listener.onFailed(isFriendsCircle ? 3 : 2, "");
			}
		}
	}
	public void shareVideoToWeicat(Bitmap image,String url,boolean isFriendsCircle,ShareResultListener listener){
		com.tencent.mm.sdk.openapi.WXVideoObject video = new com.tencent.mm.sdk.openapi.WXVideoObject();
		video.videoUrl = url;
		com.tencent.mm.sdk.openapi.WXMediaMessage msg = new com.tencent.mm.sdk.openapi.WXMediaMessage(video);
		msg.title = "Video";
		msg.description = "Video Description";
		// Videos use a 150x150 thumbnail.
		Bitmap bitmap = Util.bitmapResize(image, 150, 150);
		msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(bitmap, true);
		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = new com.tencent.mm.sdk.openapi.SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = isFriendsCircle ? 1 : 0;
		boolean isSuccess = mWeicatApi.sendReq(req);
		if(isSuccess){
			listener.onSuccess(isFriendsCircle ? 3 : 2);
		}else{
			listener.onFailed(isFriendsCircle ? 3 : 2, "");
		}
	}
	/**
	 * Appends the current millisecond count to the type, so "img" is followed by digits; a null
	 * type yields the digits alone. Two calls with the same type in one millisecond get equal ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
