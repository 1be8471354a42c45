/*
 * A room entry read from JSON. onResponse copies the title, subtitle, icon, URL, user-count
 * limits, online count and hid, with empty or zero defaults. It does not keep the raw object, so
 * toJson returns null.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

public class Room extends BaseModel {

	private String title;
	
	private String subtitle;
	
	private String icon;
	
	private String url;
	
	private long hid;
	
	private int minUserNum;
	
	private int maxUserNum;
	
	private int onlineUserNum;
	
	@Override
	public JSONObject toJson() {
		return null;
	}

	/**
	 * Lets callers update the online count after parsing; a later onResponse overwrites it.
	 */
	public void setOnlineUserNum(int onlineUserNum) {
		this.onlineUserNum = onlineUserNum;
	}

	@Override
	public void onResponse(JSONObject json) {
		title = JsonUtils.getString(json, "title", "");
		subtitle = JsonUtils.getString(json, "subtitle", "");
		icon = JsonUtils.getString(json, "icon", "");
		url = JsonUtils.getString(json, "url", "");
		// Counts default to 0 when absent and are stored as given, with no range checks between
		// them.
		minUserNum = JsonUtils.getInt(json, "minUserNum", 0);
		maxUserNum = JsonUtils.getInt(json, "maxUserNum", 0);
		onlineUserNum = JsonUtils.getInt(json, "onlineUserNum", 0);
		hid = JsonUtils.getLong(json, "hid", 0L);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getIcon() {
		return icon;
	}

	public long getHid() {
		return hid;
	}

	public int getMinUserNum() {
		return minUserNum;
	}

	public int getMaxUserNum() {
		return maxUserNum;
	}

	public int getOnlineUserNum() {
		return onlineUserNum;
	}
}
