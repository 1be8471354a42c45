/*
 * Reads a topic id and title from JSON, with 0 and "" as fallbacks; toJson returns null.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class TopicInfo extends BaseModel {
	
	
	private long tid;
	
	private String title;
	
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		this.tid=JsonUtils.getLong(json, "tid", 0);
		this.title=JsonUtils.getString(json, "title", "");
	}

}
