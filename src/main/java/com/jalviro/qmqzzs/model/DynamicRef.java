/*
 * Holds a pair of ids, "tid" and "dynamicId", read from a response JSON object with 0 passed as
 * the default for each, and exposes them through getters with no further logic.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class DynamicRef extends BaseModel {

    private long tid;
    private long dynamicId;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        tid = JsonUtils.getLong(json, "tid", 0);
        dynamicId = JsonUtils.getLong(json, "dynamicId", 0);
    }

    public long getTid() {
        return tid;
    }

    public long getDynamicId() {
        return dynamicId;
    }

}
