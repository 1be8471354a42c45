/*
 * Reads a user's uid, longitude, latitude and distance from one JSON item, each with 0 as
 * fallback; only uid and distance have getters.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class NearbyUser extends BaseModel {
	
	private long uid;
	
	private double lon;
	
	private double lat;

	private double distance;

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		
		this.uid = JsonUtils.getLong(json, "uid", 0);
		this.lon=JsonUtils.getDouble(json, "lon", 0);
		this.lat=JsonUtils.getDouble(json, "lat", 0);
		this.distance=JsonUtils.getDouble(json, "distance", 0);
 		
	}

	public long getUid() {
		return uid;
	}

	public double getDistance() {
		return distance;
	}

}
