/*
 * Holds an id and name pair. The pair is either given directly to the two-argument constructor or
 * read from the "id" and "name" keys by onResponse, and the JSON constructor hands the object to
 * BaseModel.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class TypeInfo extends BaseModel {

    private long id;
    private String name;

    public TypeInfo() {}

    public TypeInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public TypeInfo(JSONObject json) {
        super(json);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        id = JsonUtils.getLong(json, "id", 0);
        name = JsonUtils.getString(json, "name", "");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
