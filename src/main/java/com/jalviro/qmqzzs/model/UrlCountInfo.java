/*
 * Reads a type, a url and a count from one JSON item after the base parse, each with 0 or "" as
 * fallback; only the count and url have getters.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class UrlCountInfo extends BaseModel implements Serializable {

	private int type;

	private String url;

	private int count;

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		
		this.type = JsonUtils.getInt(json, "type", 0);
		this.url = JsonUtils.getString(json, "url", "");
		this.count = JsonUtils.getInt(json, "count", 0);
	}

	public int getCount() {
		return count;
	}
	
	public String getUrl(){
		return url;
	}
	
	

}
