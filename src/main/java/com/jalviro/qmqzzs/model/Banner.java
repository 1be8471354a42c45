/*
 * Holds one banner entry read from a response JSON object: onResponse copies the numeric "tid" and
 * the "img" string, passing 0 and an empty string as the defaults.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class Banner extends BaseModel {
    private long tid;
    private String img;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        tid = JsonUtils.getLong(json, "tid", 0);
        img = JsonUtils.getString(json, "img", "");
    }

    public long getTid() {
        return tid;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        return "Banner{tId=" + tid + ", img='" + img + "'}";
    }
}
