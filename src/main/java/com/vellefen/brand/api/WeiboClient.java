/*
 * Sends social-network HTTP requests through one shared asynchronous client: a QZone photo upload,
 * a Sina user lookup, and Sina status posts with or without a picture. Each request method first
 * resets the client's SSL factory and builds form parameters. It then posts or gets against a host
 * from CONSTANT plus a fixed path, and results go to the caller's handler. cat is a separate
 * helper that truncates text by display width.
 */
package com.vellefen.brand.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.util.CONSTANT;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WeiboClient {
	private static final String API_UPLOAD_STATUSES = "/2/statuses/update.json";

	private static final String API_UPLOAD_IMAGE = "/2/statuses/upload.json";

	private static final String SINAUSERINFO = "/2/users/show.json";

	private static final String QZONE_API_UPLOAD_IMAGE = "/photo/upload_pic";

	/**
	 * Shared by every request method, so SSL settings changed by one call apply to all later
	 * requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	protected static final String TAG = "WeiboClient";

	private static final int ERROR_CODE_SUCCESS = 200;

	/**
	 * Called at the start of each request method, before its parameters are built.
	 */
	public static void addSSLSocket(AsyncHttpClient client) {
		// verify certificates and host names with the platform defaults
		client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
	}

	/**
	 * 分享到qqZone
	 * 
	 * @param filePath
	 * @param title
	 * @param context
	 * @param handler
	 */
	public static void uploadQZoneFile(String filePath, String title, String context,
			AsyncHttpResponseHandler handler) {
		// A missing photo file is logged and reported to the handler as a failure, and no request is sent.
		try {
			addSSLSocket(client);

			// StaticCache.mCurrentAccount must be set before calling, since its QZone id and token
			// are read here.
			Account mCurrentAccount = StaticCache.mCurrentAccount;
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("access_token", mCurrentAccount.getQzoneToken());
			params.put("oauth_consumer_key", "YOUR_QZONE_APP_ID");
			params.put("openid", mCurrentAccount.getQzoneId());
			params.put("title", title);
			params.put("photodesc", context);
			params.put("picture", new FileInputStream(new File(filePath)));// 上传照片所用
			client.post(CONSTANT.getQqApiHost() + QZONE_API_UPLOAD_IMAGE, params, handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Reported with status 0 and no headers or body, since no request was made.
			handler.sendFailureMessage(0, null, null, e);
		}
	}

	/**
	 * 获取新浪用户信息，在授权后获取用户名,头像信息
	 * 
	 * @param user_id
	 * @param handler
	 */
	public static void getSinaUserInfo(String user_id, AsyncHttpResponseHandler handler) {
		addSSLSocket(client);
		Account mCurrentAccount = StaticCache.mCurrentAccount;
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		// The token comes from StaticCache.SINA_ACCESS_TOKEN rather than from the current account.
		params.put("access_token", StaticCache.SINA_ACCESS_TOKEN);
		params.put("uid", user_id);
		client.get(CONSTANT.getSinaApiHost() + SINAUSERINFO, params, handler);
	}

	/**
	 * Cuts s to at most pM width units, counting each character from U+0391 to U+FFE5 as 2 and any
	 * other as 1; e.g. "ab中文" with pM 4 gives "ab中", because a, b and 中 reach 4 and adding 文 would
	 * reach 6.
	 */
	public static String cat(String s, int pM) {
		String returnValue;
		int length = 0;
		returnValue = "";

		String pattern = "[\u0391-\uffe5]";
		StringBuffer buff = new StringBuffer();
		// 一个汉字代表2个字符
		for (int i = 0; i < s.length(); i++) {
			String temp = s.substring(i, i + 1);
			if (temp.matches(pattern))
				length += 2;
			else
				length += 1;
			// Stops before the first character that would take the width past pM; the whole string
			// is returned if it fits.
			if (length > pM) {
				returnValue = buff.toString();
				return returnValue;
			}
			buff.append(temp);
		}
		returnValue = buff.toString();

		return returnValue;

	}

	public static void upLoadFile(String fileUrl, String annotations, String contentText,
			String token, AsyncHttpResponseHandler handler) throws IOException {
		addSSLSocket(client);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("access_token", token);
		params.put("status", contentText);
		// annotations is optional and sent only when non-null.
		if (annotations != null)
			params.put("annotations", annotations);

		// Unlike uploadQZoneFile, a missing file throws FileNotFoundException out to the caller
		// and no request is sent.
		params.put("pic", new FileInputStream(new File(fileUrl)));// 上传照片所用
		client.post(CONSTANT.getSinaApiHost() + API_UPLOAD_IMAGE, params, handler);

	}

	public static void upLoadStatuses(String annotations, String contentText, String token,
			AsyncHttpResponseHandler handler) throws IOException {
		addSSLSocket(client);

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("access_token", token);

		params.put("status", contentText);
		if (annotations != null)
			params.put("annotations", annotations);
		client.post(CONSTANT.getSinaApiHost() + API_UPLOAD_STATUSES, params, handler);

	}
}
