/*
 * Adds an overall "total" count to the paged result, read after the parent's onResponse has parsed
 * the rest of the same object.
 */
package com.jalviro.qmqzzs.model;

import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

/**
 * 分页结果集
 */
public class TotalResult extends PagedListResult {

    private long total;

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
        total = JsonUtils.getLong(json, "total", 0);
    }

    public long getTotal() {
        return total;
    }
}
