/*
 * Callback that receives one parsed JSON object as its response.
 */
package com.jalviro.qmqzzs.callback;

import org.json.JSONObject;

public interface JsonCallback {
	public void onResponse(JSONObject response);
}
