package com.vellefen.brand.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A share platform and the binding the current account holds for it. type is 1 for Weibo, 3 for
 * the WeChat friends circle and 4 for QQ Zone. expires is an absolute time in seconds; -1 means
 * the binding never expires.
 */
public class BindInfo {
	private String name;
	private String token;
	private String secret;
	private long expires;
	private int type;
	private String platformName;
	private boolean shared;

	public BindInfo(String name, String token, String secret, long expires, int type) {
		this.name = name;
		this.token = token;
		this.secret = secret;
		this.expires = expires;
		this.type = type;
	}

	/**
	 * Reads back what toString writes; a null json leaves every field unset.
	 */
	public BindInfo(JSONObject json) {
		if (json != null) {
			name = json.optString("name");
			token = json.optString("token");
			secret = json.optString("secret");
			expires = json.optLong("expires");
			type = json.optInt("type");
			platformName = json.optString("platform_name");
			shared = json.optBoolean("shared");
		}
	}

	/**
	 * True when the expiry time has passed; -1 never expires, and 0 (no binding) counts as
	 * expired.
	 */
	public boolean isExpires() {
		if (expires == -1) {
			return false;
		}
		return expires < System.currentTimeMillis() / 1000;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	public int getType() {
		return type;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	/**
	 * JSON object text, as SendNote stores the share targets of a draft.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("token", token);
			json.put("secret", secret);
			json.put("expires", expires);
			json.put("type", type);
			json.put("platform_name", platformName);
			json.put("shared", shared);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
