/*
 * Holds a signed-in account's uid, access token and account name, read from a server JSON object
 * and written back under the same keys "uid", "access_token" and "account". Output of toJson can
 * therefore be fed to onResponse again.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class AccountInfo extends BaseModel implements Serializable {

	private String uid;

	private String accessToken;
	
	private String account;

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		// A JSONException stops the remaining puts and is only printed, so the returned object may
		// hold just the keys written before it.
		try {
			object.put("uid", this.uid);
			object.put("access_token", this.accessToken);
			object.put("account", this.account);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
	
	public void setAccount(String account){
		this.account=account;
	}

	@Override
	public void onResponse(JSONObject json) {
		// A null json leaves all three fields as they were.
		if (json != null) {
			this.uid = JsonUtils.getString(json, "uid", "");
			this.accessToken = JsonUtils.getString(json, "access_token", "");
			this.account= JsonUtils.getString(json, "account", "");
		}
	}

	public String getUid() {
		return uid;
	}

	public String getAccessToken() {
		return accessToken;
	}
	
	public String getAccount(){
		return this.account;
	}

}
