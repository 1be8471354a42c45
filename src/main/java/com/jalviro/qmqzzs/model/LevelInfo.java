/*
 * Holds a level number and an image URL read from the "level" and "imgurl" keys. The JSON
 * constructor passes the object to BaseModel, and the no-argument constructor leaves both fields
 * unset until onResponse runs.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class LevelInfo extends BaseModel {

    private int level;
    private String imgUrl;

    public LevelInfo() {}

    public LevelInfo(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        level = JsonUtils.getInt(json, "level", 0);
        imgUrl = JsonUtils.getString(json, "imgurl", "");
    }
}
