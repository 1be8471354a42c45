/*
 * A code and URL pair read from JSON, used by ForumConfig for face entries. onResponse fills both
 * fields, with an empty string for a missing key, and does not keep the raw object, so toJson
 * returns null.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

public class CodeUrl extends BaseModel {
	
	private String code;
	
	private String url;
	
	public CodeUrl() { }
	
	public CodeUrl(JSONObject jsonobject) {
		super(jsonobject);
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void onResponse(JSONObject jsonobject) {
		code = JsonUtils.getString(jsonobject, "code", "");
		url = JsonUtils.getString(jsonobject, "url", "");
	}

	public String getCode() {
		return code;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
