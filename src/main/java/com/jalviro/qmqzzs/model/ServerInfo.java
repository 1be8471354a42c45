/*
 * Parses a selectable server's id and name from JSON; the id stays a string, and missing keys give
 * empty strings.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 选用区的区服信息
 *
 */
public class ServerInfo extends BaseModel implements Serializable{
	private String id;
	private String name;

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		id = JsonUtils.getString(json, "id", "");
		name = JsonUtils.getString(json, "name","");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
