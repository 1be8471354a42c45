/*
 * Holds a single URL read from the "url" key, empty when the key is missing; toJson yields null.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

public class UrlInfo extends BaseModel{
	private String url;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		url = JsonUtils.getString(json, "url", "");
	}

	public String getUrl() {
		return url;
	}
}
