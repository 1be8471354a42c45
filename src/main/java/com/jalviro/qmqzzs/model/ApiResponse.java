/*
 * Turns a JSON reply envelope into three values: a numeric code, a message string and a data
 * payload kept as raw text. onResponse fills all three fields, and the getters read them
 * afterwards. The payload is not parsed here, so callers turn the data text into their own model
 * objects. toJson produces nothing.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiResponse extends BaseModel implements Serializable {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public void setErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        data = JsonUtils.getString(json, "data", "");
        // A literal "null" payload is swapped for "{}", so a caller that parses data as a JSON
        // object gets an empty object instead of failing.
        if(data.equals("null"))data = "{}";
        code = JsonUtils.getInt(json, "code", 0);
        message = JsonUtils.getString(json, "message", "");
    }

    @Override
    public String toString() {
        return "JSON{" +
                "value='" + data + '\'' +
                ", code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
