/*
 * Reads a sign-in flag from a response: "isSigned" equal to exactly 1 gives true, and 0, any other
 * value or a missing key gives false.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class SignStatus extends BaseModel {

    private boolean signed;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        signed = JsonUtils.getInt(json, "isSigned", 0) == 1;
    }

    /**
     * 判断是否已签到
     * @return 是|否
     */
    public boolean isSigned() {
        return signed;
    }
}
