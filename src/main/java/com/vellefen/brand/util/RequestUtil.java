/*
 * Builds an OAuth 1.0 style Authorization header value for POST requests. buildRequestHeader fills
 * the oauth_* parameters and passes them to generateBaseString, then signs the result, appends the
 * signature and formats everything with headerParamsToString. The token and token secret are read
 * from StaticCache, so they must be set before a call.
 */
package com.vellefen.brand.util;

import android.text.TextUtils;

import com.vellefen.brand.StaticCache;
import com.vellefen.brand.api.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class RequestUtil {
	public static String buildRequestHeader(String url){
		RequestParams params = new RequestParams();
		params.add(AccessTokenParams.OAUTH_CONSUMER_KEY,CONSTANT.APP_ID);
		// A fresh UUID nonce and a millisecond timestamp make each call's parameters differ. The
		// keys are added in alphabetical order.
		params.add(AccessTokenParams.OAUTH_NONCE,String.valueOf(UUID.randomUUID()));
		params.add(AccessTokenParams.OAUTH_SIGNATURE_METHOD, "HMAC-SHA1");
		params.add(AccessTokenParams.OAUTH_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
		params.add(AccessTokenParams.OAUTH_TOKEN,StaticCache.OAUTH_TOKEN);
		params.add(AccessTokenParams.OAUTH_VERSION, "1.0");
		
		String baseString = RequestUtil.generateBaseString("POST", url, params);
		
		
		// The signing key is the app secret and the token secret joined by '&'. The signature is
		// added only after the base string is built, so it is never part of its own input.
		String signature = new BASE64Encoder().encode(HMACSHA1.getHmacSHA1(baseString, CONSTANT.KEY_SECRET + "&" + StaticCache.OAUTH_TOKEN_SECRET));
		params.add(AccessTokenParams.OAUTH_SIGNATURE,signature);
		
		return "OAuth " + RequestUtil.headerParamsToString(params);
	}
	public static String headerParamsToString(RequestParams params){
		StringBuilder sb = new StringBuilder();
		int size = params.size();
		for(int i=0 ; i<size ; i++){
			// Empty or null values are left out, for example when no token is cached.
			if(TextUtils.isEmpty(params.getValue(i))){
				continue;
			}
			sb.append(params.getKey(i)).append("=").append(params.getValue(i));
			if( i != size -1){
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	
	public static String generateBaseString(String methods, String url,RequestParams params) {
		StringBuilder sb = new StringBuilder();
		int count = params.size();

		try {
			sb.append(methods).append("&").append(URLEncoder.encode(url, "utf8")).append("&");

			for (int i = 0; i < count; i++) {
				// Keys are encoded once and values twice, so "a b" becomes "a+b" and then "a%2Bb".
				// "%3D" and "%26" are the encoded '=' and '&'.
				sb.append(URLEncoder.encode(params.getKey(i), "utf8")).append("%3D").append(URLEncoder.encode(URLEncoder.encode(params.getValue(i), "utf8"), "utf8"));

				if (i != count - 1) {
					sb.append("%26");
				}
			}
		} catch (UnsupportedEncodingException e) {
			// On failure the partly built string is returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	
	
	private static class AccessTokenParams {
		  public static final String OAUTH_CONSUMER_KEY = "oauth_consumer_key";
		  public static final String OAUTH_NONCE = "oauth_nonce";
		  public static final String OAUTH_SIGNATURE_METHOD = "oauth_signature_method";
		  public static final String OAUTH_TIMESTAMP = "oauth_timestamp";
		  public static final String OAUTH_TOKEN = "oauth_token";
		  public static final String OAUTH_VERSION = "oauth_version";
		  public static final String OAUTH_CALLBACK = "oauth_callback";
		  public static final String OAUTH_SIGNATURE = "oauth_signature";
		  public static final String X_AUTH_MODE = "x_auth_mode";
		  public static final String X_AUTH_USERNAME = "x_auth_username";
		  public static final String X_AUTH_PASSWORD = "x_auth_password";
		  public static final String USER_AGENT = "User-Agent";
	}
}
