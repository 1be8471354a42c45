/*
 * Holds one named stat with a current and a maximum value, read from JSON. The current value is
 * capped at the maximum as it is parsed.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class Attribute extends BaseModel implements Serializable {

    private String name;
    private int cur;
    private int max;

    @Override
    public void onResponse(JSONObject json) {
        name = JsonUtils.getString(json, "name", "");
        cur = JsonUtils.getInt(json, "cur", 0);
        max = JsonUtils.getInt(json, "max", 0);
        // Caps cur at max: cur 120 with max 100 becomes 100, and a missing max (0) forces any
        // positive cur down to 0.
        if(cur > max) cur = max;
    }

    public int getCur() {
        return cur;
    }

    public int getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public Attribute(){}

    public Attribute(JSONObject json){
        super(json);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
