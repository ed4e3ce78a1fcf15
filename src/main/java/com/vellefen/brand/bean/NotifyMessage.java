package com.vellefen.brand.bean;

import org.json.JSONObject;

/**
 * One unread counter from the notify poll: the kind of event (the same codes as Message's action:
 * 1 follow, 2 like, 3 mention, 5 and 6 and 13 comments, 9 direct message, 10 Weibo friends) and
 * how many are unread.
 */
public class NotifyMessage {
	private int type;
	private int count;

	/**
	 * A null object leaves both values at 0.
	 */
	public NotifyMessage(JSONObject js) {
		if (js != null) {
			type = js.optInt("type");
			count = js.optInt("count");
		}
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}
