/*
 * One credit rule read from JSON: onResponse copies four string values, each defaulting to empty,
 * without keeping the raw object, so toJson returns null. ForumConfig collects these rules from
 * its creditDesc array.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class CreditRule extends BaseModel implements Serializable{

	private String opt;
	
	private String limit;
	
	private String limitValue;
	
	private String creditValue;
	
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		opt = JsonUtils.getString(json, "opt", "");
		limit = JsonUtils.getString(json, "limit", "");
		limitValue = JsonUtils.getString(json, "limitValue", "");
		creditValue = JsonUtils.getString(json, "creditValue", "");
	}

	public String getOpt() {
		return opt;
	}

	public String getLimit() {
		return limit;
	}

	public String getLimitValue() {
		return limitValue;
	}

	public String getCreditValue() {
		return creditValue;
	}
}
