/*
 * Login switches read from the controller object. With null, onResponse keeps the constructor
 * defaults: third-party login on and forced login off.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginConfig extends BaseModel implements Serializable{

	private boolean thirdPartyLogin;
	private boolean forceLogin;
	
	public LoginConfig() {
		thirdPartyLogin = true;
		forceLogin = false;
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void onResponse(JSONObject json) {
		if(json != null) {
			// With a non-null object a missing key counts as 1, so forceLogin becomes true even
			// though its field default is false.
			thirdPartyLogin = (JsonUtils.getInt(json, "androidThirdLogin", 1) == 1);
			forceLogin = (JsonUtils.getInt(json, "forceLogin", 1) == 1);
		}
	}

	public boolean isThirdPartyLogin() {
		return thirdPartyLogin;
	}

	public boolean isForceLogin() {
		return forceLogin;
	}
}
