/*
 * Holds one user's account data: login details, profile fields, and separate id, token and expiry
 * fields for each social service. Aside from the constructors and toString, each method is a plain
 * getter or setter for one field. Values are stored and returned without checks or conversion.
 */
package com.vellefen.brand.bean;

import org.json.JSONObject;

public class Account {

	private String email;
	private String password;
	private int sns;
	private String avatar;

	/**
	 * Returned as stored; neither constructor sets it.
	 */
	private long createTime;
	/**
	 * oauthToken, oauth2Token and oauthTokenSecret are the fields the JSON constructor fills from
	 * oauth_token, oauth2_token and oauth_token_secret.
	 */
	private String oauthToken;
	private String oauth2Token;
	private String oauthTokenSecret;
	/**
	 * name, email and avatar come from the nested "user" object, not from the top level of the
	 * JSON.
	 */
	private String name;
	private String userId;

	private String sinaId;
	private String sinaName;
	private String sinaAvatar;
	private String sinaGender;
	/**
	 * Separate from the Sina token used by the user lookup request, which reads StaticCache
	 * instead.
	 */
	private String sinaAccessToken;
	/**
	 * The Sina expiry is named ExpiresTime while the other services use ExpiresIn; this class only
	 * stores the numbers and never compares them with a clock.
	 */
	private long sinaExpiresTime;

	private String tencentId;
	private String tencentToken;
	private long tencentExpiresIn;
	/**
	 * The QZone id and token are read by the photo upload request and sent as openid and
	 * access_token.
	 */
	private String qzoneId;
	private String qzoneToken;
	private long qzoneExpiresIn;
	private String renrenToken;
	private long renrenExpiresIn;
	private String doubanToken;
	
	/**
	 * Lists every field by name, quoting string fields; null values print as the word null.
	 */
	@Override
	public String toString() {
		return "Account{" +
				"email='" + email + '\'' +
				", password='" + password + '\'' +
				", sns=" + sns +
				", createTime=" + createTime +
				", oauthToken='" + oauthToken + '\'' +
				", oauth2Token='" + oauth2Token + '\'' +
				", oauthTokenSecret='" + oauthTokenSecret + '\'' +
				", name='" + name + '\'' +
				", userId='" + userId + '\'' +
				", avatar='" + avatar + '\'' +
				", sinaId='" + sinaId + '\'' +
				", sinaName='" + sinaName + '\'' +
				", sinaAvatar='" + sinaAvatar + '\'' +
				", sinaGender='" + sinaGender + '\'' +
				", sinaAccessToken='" + sinaAccessToken + '\'' +
				", sinaExpiresTime=" + sinaExpiresTime +
				", tencentId='" + tencentId + '\'' +
				", tencentToken='" + tencentToken + '\'' +
				", tencentExpiresIn=" + tencentExpiresIn +
				", qzoneId='" + qzoneId + '\'' +
				", qzoneToken='" + qzoneToken + '\'' +
				", qzoneExpiresIn=" + qzoneExpiresIn +
				", renrenToken='" + renrenToken + '\'' +
				", renrenExpiresIn=" + renrenExpiresIn +
				", doubanToken='" + doubanToken + '\'' +
				", twitterToken='" + twitterToken + '\'' +
				", twitterSecret='" + twitterSecret + '\'' +
				", facebookToken='" + facebookToken + '\'' +
				", current=" + current +
				'}';
	}

	/**
	 * Declared after toString, but Java field order does not matter here; these fields start null
	 * like the others.
	 */
	private String twitterToken;
	private String twitterSecret;
	private String facebookToken;

	/**
	 * A boxed Integer, so it is null until set; unboxing it to int before then throws
	 * NullPointerException.
	 */
	private Integer current;

	/**
	 * Leaves every string and Integer field null and every numeric field 0.
	 */
	public Account() {

	}

	/**
	 * Reads only the oauth tokens, user id and nested user profile; every other field keeps its
	 * default. A null json leaves the object like the no-arg one.
	 */
	public Account(JSONObject json) {
		if (json != null) {
			// optString gives an empty string for a missing key, so these four fields are non-null
			// afterwards.
			oauthToken = json.optString("oauth_token");
			oauth2Token = json.optString("oauth2_token");
			oauthTokenSecret = json.optString("oauth_token_secret");
			userId = json.optString("user_id");
			// isNull is true both for a missing key and for a JSON null, so the profile is read
			// only when "user" holds a value.
			if (!json.isNull("user")) {
				JSONObject user = json.optJSONObject("user");
				email = user.optString("email");
				name = user.optString("name");
				avatar = user.optString("avatar");
			}
		}
	}

	public String getOauth2Token() {
		return oauth2Token;
	}

	public void setOauth2Token(String oauth2Token) {
		this.oauth2Token = oauth2Token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * sns is stored as given; no range is checked.
	 */
	public int getSns() {
		return sns;
	}

	public void setSns(int sns) {
		this.sns = sns;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getSinaId() {
		return sinaId;
	}

	public void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public String getSinaName() {
		return sinaName;
	}

	public void setSinaName(String sinaName) {
		this.sinaName = sinaName;
	}

	public String getSinaAccessToken() {
		return sinaAccessToken;
	}

	public void setSinaAccessToken(String sinaAccessToken) {
		this.sinaAccessToken = sinaAccessToken;
	}

	public long getSinaExpiresTime() {
		return sinaExpiresTime;
	}

	public void setSinaExpiresTime(long sinaExpiresTime) {
		this.sinaExpiresTime = sinaExpiresTime;
	}

	public String getTencentId() {
		return tencentId;
	}

	public void setTencentId(String tencentId) {
		this.tencentId = tencentId;
	}

	public String getTencentToken() {
		return tencentToken;
	}

	public void setTencentToken(String tencentToken) {
		this.tencentToken = tencentToken;
	}

	public long getTencentExpiresIn() {
		return tencentExpiresIn;
	}

	public void setTencentExpiresIn(long tencentExpiresIn) {
		this.tencentExpiresIn = tencentExpiresIn;
	}

	public String getQzoneId() {
		return qzoneId;
	}

	public void setQzoneId(String qzoneId) {
		this.qzoneId = qzoneId;
	}

	public String getQzoneToken() {
		return qzoneToken;
	}

	public void setQzoneToken(String qzoneToken) {
		this.qzoneToken = qzoneToken;
	}

	public long getQzoneExpiresIn() {
		return qzoneExpiresIn;
	}

	public void setQzoneExpiresIn(long qzoneExpiresIn) {
		this.qzoneExpiresIn = qzoneExpiresIn;
	}

	public String getRenrenToken() {
		return renrenToken;
	}

	public void setRenrenToken(String renrenToken) {
		this.renrenToken = renrenToken;
	}

	public long getRenrenExpiresIn() {
		return renrenExpiresIn;
	}

	public void setRenrenExpiresIn(long renrenExpiresIn) {
		this.renrenExpiresIn = renrenExpiresIn;
	}

	public String getDoubanToken() {
		return doubanToken;
	}

	public void setDoubanToken(String doubanToken) {
		this.doubanToken = doubanToken;
	}

	public String getTwitterToken() {
		return twitterToken;
	}

	public void setTwitterToken(String twitterToken) {
		this.twitterToken = twitterToken;
	}

	public String getTwitterSecret() {
		return twitterSecret;
	}

	public void setTwitterSecret(String twitterSecret) {
		this.twitterSecret = twitterSecret;
	}

	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	public String getSinaGender() {
		return sinaGender;
	}

	public void setSinaGender(String sinaGender) {
		this.sinaGender = sinaGender;
	}

	public String getSinaAvatar() {
		return sinaAvatar;
	}

	public void setSinaAvatar(String sinaAvatar) {
		this.sinaAvatar = sinaAvatar;
	}

	public Integer getCurrent() {
		return current;
	}

	public void setCurrent(Integer current) {
		this.current = current;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
