package com.vellefen.brand.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A person of the app. userId is the person's id; id is the id of the list entry the person came
 * in (a follow record, for example), which lists use as their paging cursor. followed is 1 when
 * the current user follows this person, following is 1 when this person follows the current user.
 * Serializable, because a Note holds its author and likers.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String name;
	private String avatar;
	private String description;
	private String web;
	/**
	 * "m", "f" or "u"; "" when unknown, never null after the JSON constructor.
	 */
	private String gender = "";
	private String country = "";
	private String state = "";
	private String city = "";
	private int followed;
	private int following;
	private int photoCount;
	private int followingCount;
	private int followerCount;
	private int likingCount;
	private int commonCount;
	private int vipFlag;
	/**
	 * 1 when the current user has put this person on the black list.
	 */
	private int ban;
	private String sinaId;
	private String sinaName;

	public User() {
	}

	/**
	 * A null object leaves every field at its default. Missing string keys become "" through
	 * optString.
	 */
	public User(JSONObject js) {
		if (js != null) {
			id = js.optString("id");
			userId = js.optString("user_id");
			name = js.optString("name");
			avatar = js.optString("avatar");
			description = js.optString("description");
			web = js.optString("web");
			gender = js.optString("gender");
			country = js.optString("country");
			state = js.optString("state");
			city = js.optString("city");
			followed = js.optInt("followed");
			following = js.optInt("following");
			photoCount = js.optInt("photo_count");
			followingCount = js.optInt("following_count");
			followerCount = js.optInt("follower_count");
			likingCount = js.optInt("liking_count");
			commonCount = js.optInt("common_count");
			vipFlag = js.optInt("vip_flag");
			ban = js.optInt("ban");
			sinaId = js.optString("sina_id");
			sinaName = js.optString("sina_name");
		}
	}

	public User(String userId, String name, String avatar) {
		this.userId = userId;
		this.name = name;
		this.avatar = avatar;
	}

	/**
	 * id is the list entry's id, kept as the paging cursor.
	 */
	public User(String userId, String name, String avatar, int followed, int photoCount,
			int followerCount, String id, int vipFlag) {
		this(userId, name, avatar);
		this.followed = followed;
		this.photoCount = photoCount;
		this.followerCount = followerCount;
		this.id = id;
		this.vipFlag = vipFlag;
	}

	/**
	 * Country, state and city joined by single spaces, empty parts left out; "" when none is set.
	 */
	public String getLocation() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { country, state, city }) {
			if (part != null && part.trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getFollowed() {
		return followed;
	}

	public void setFollowed(int followed) {
		this.followed = followed;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public int getLikingCount() {
		return likingCount;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public int getVipFlag() {
		return vipFlag;
	}

	public int getBan() {
		return ban;
	}

	public void setBan(int ban) {
		this.ban = ban;
	}

	public String getSinaId() {
		return sinaId;
	}

	public String getSinaName() {
		return sinaName;
	}
}
