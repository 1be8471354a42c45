/*
 * Supplies a server time in milliseconds, falling back to the device clock.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

/**
 *
 * 服务器时间，取不到时使用本地时间
 *
 */
public class ServerTimeInfo extends BaseModel {
	private long serverTime;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		// Seconds become milliseconds. When the inherited loaded flag is set, or the value is
		// missing or not positive, the current local time is used instead.
		serverTime = loaded ? 0 : JsonUtils.getLong(json, "serverTime", 0) * 1000L;
		if (serverTime <= 0)
			serverTime = System.currentTimeMillis();
	}

	public long getServerTime() {
		return serverTime;
	}

}
