/*
 * Collects ordered key/value text pairs and turns them into a URL-encoded query string. Keys and
 * values sit in two parallel lists that add and remove keep in step, and parser joins them in
 * insertion order.
 */
package com.vellefen.brand.api;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private List<String> mKeys;

	private List<String> mValues;

	public RequestParams() {
		mKeys = new ArrayList<String>();
		mValues = new ArrayList<String>();
	}

	/*
	 * 参数非法直接丢弃
	 * 
	 * @param k key
	 * 
	 * @param v value
	 */
	public void add(String k, String v) {
		// A null or empty key or value drops the pair silently; a repeated key is appended, not
		// replaced.
		if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
			mKeys.add(k);
			mValues.add(v);
		}
	}

	public void add(String k, int v) {
		if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(String.valueOf(v))) {
			mKeys.add(k);
			mValues.add(String.valueOf(v));
		}
	}

	public void add(String k, long v) {
		if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(String.valueOf(v))) {
			mKeys.add(k);
			mValues.add(String.valueOf(v));
		}
	}

	public void add(String k, double v) {
		if (!TextUtils.isEmpty(k)) {
			mKeys.add(k);
			mValues.add(String.valueOf(v));
		}
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int index) {
		String key = "";
		// An index at or past the end yields an empty string.
		if (mKeys.size() > index) {
			key = mKeys.get(index);
		}
		return key;
	}

	public String getValue(int index) {
		String value = "";
		if (mValues.size() > index) {
			value = mValues.get(index);
		}
		return value;
	}

	public String getValue(String key) {
		String value = "";
		// With duplicate keys the earliest value wins; an unknown key yields an empty string.
		int index = mKeys.indexOf(key);
		if (index != -1 && mValues.size() > index) {
			value = mValues.get(index);
		}
		return value;
	}

	public void remove(String key) {
		// Removes only the first pair with this key, from both lists at the same index.
		int index = mKeys.indexOf(key);
		if (index != -1) {
			mKeys.remove(index);
			mValues.remove(index);
		}
	}

	/**
	 * Example: a="x y", b="1" gives a=x+y&b=1, since URLEncoder turns a space into +; no pairs
	 * gives an empty string.
	 */
	public String parser() {
		if (mKeys != null && mKeys.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int length = mKeys.size();
			try {
				for (int i = 0; i < length; i++) {
					sb.append(URLEncoder.encode(mKeys.get(i), "utf8")).append("=")
							.append(URLEncoder.encode(mValues.get(i), "utf8"));
					if (i != length - 1) {
						sb.append("&");
					}

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return sb.toString();
		}
		return "";
	}

	
}
