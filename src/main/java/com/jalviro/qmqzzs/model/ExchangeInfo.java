/*
 * Reads an exchange result from JSON: a flag saying whether the exchange happened, and the code
 * that goes with it.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

public class ExchangeInfo extends BaseModel {
    private boolean exchanged;
    private String actCode;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        int exchage = JsonUtils.getInt(json, "isExchg", 0);
        // Only the value 1 counts as exchanged; 0, 2 or a missing key all give false.
        exchanged = (exchage == 1 ? true : false);
        actCode = JsonUtils.getString(json, "actCode", "");
    }

    public boolean isExchanged() {
        return exchanged;
    }

    public String getActCode() {
        return actCode;
    }
}
