package com.vellefen.brand.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A topic (party): its id, name, cover picture url and description. Serializable, because
 * TopicActivity receives it in a Bundle.
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String topicId;
	private String topicName;
	private String topicUrl;
	private String desc;

	/**
	 * A null object leaves every field null; missing keys become "".
	 */
	public Topic(JSONObject js) {
		if (js != null) {
			topicId = js.optString("topic_id");
			topicName = js.optString("topic_name");
			topicUrl = js.optString("topic_url");
			desc = js.optString("desc");
		}
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public String getDesc() {
		return desc;
	}
}
