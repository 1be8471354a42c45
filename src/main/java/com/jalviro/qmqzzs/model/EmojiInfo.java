/*
 * Parses one emoji entry (id, icon, name, width, height) from JSON, using empty strings or 0 for
 * missing keys; only id and icon have getters.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 表情详情
 *
 */
public class EmojiInfo extends BaseModel implements Serializable{
	private String id;
	private String icon;
	private String name;
	private int width;
	private int height;

	@Override
	public void onResponse(JSONObject json) {
		// The inherited parsing runs before the emoji fields are set.
		super.onResponse(json);
		id = JsonUtils.getString(json, "id", "");
		icon = JsonUtils.getString(json, "icon", "");
		name = JsonUtils.getString(json, "name", "");
		width = JsonUtils.getInt(json, "width", 0);
		height = JsonUtils.getInt(json, "height", 0);
	}

	public String getId() {
		return id;
	}

	public String getIcon() {
		return icon;
	}
}
