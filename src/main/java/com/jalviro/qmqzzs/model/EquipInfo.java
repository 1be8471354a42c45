/*
 * Parses one equipment entry's url, name and level from JSON; RoleDetailInfo builds one of these
 * for each filled slot.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class EquipInfo extends BaseModel implements Serializable{
	private String url;
	private String name;
	private long level;

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		url = JsonUtils.getString(json, "url", "");
		name = JsonUtils.getString(json, "name", "");
		// Level is 0 when the key is missing.
		level = JsonUtils.getLong(json, "level",0);
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public long getLevel() {
		return level;
	}
}
