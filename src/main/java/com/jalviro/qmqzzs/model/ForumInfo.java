/*
 * Holds a forum id and name, set either by the two-argument constructor or by parsing JSON.
 * toString returns just the name, so the object shows as its name wherever it is turned into text.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏论坛的信息实体
 *
 */
public class ForumInfo extends BaseModel implements Serializable {

    private int id;
    private String name;

    public ForumInfo() {
        super();
    }

    public ForumInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ForumInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject jsonObject){
        // Unlike most models here, the inherited onResponse is not called; missing keys give 0 and
        // an empty string.
        id = JsonUtils.getInt(jsonObject, "id", 0);
        name = JsonUtils.getString( jsonObject, "name", "");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString(){
        return name;
    }
}
