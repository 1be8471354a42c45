/*
 * A game-role access flag with a message. With null, onResponse keeps the defaults: access allowed
 * and an empty message. getErrorMessage returns the msg text rather than the inherited error
 * message.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RoleAccess extends BaseModel implements Serializable{

	private boolean dataAccess;
	
	private String message;
	
	public RoleAccess() {
		dataAccess = true;
		message = "";
	}
	
	@Override
	public void onResponse(JSONObject json) {
		if(json != null) {
			dataAccess = JsonUtils.getInt(json, "dataAccess", 1) == 1;
			message = JsonUtils.getString(json, "msg", "");
		}
	}

	public boolean isDataAccess() {
		return dataAccess;
	}
	
	@Override
	public String getErrorMessage() {
		return message;
	}
}
