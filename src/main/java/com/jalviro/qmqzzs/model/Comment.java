/*
 * Reads a single comment id from a JSON reply, falling back to 0 when the key is absent.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import org.json.JSONObject;

public class Comment extends BaseModel {
    private long commentId;

    public long getCommentId() {
        return commentId;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        commentId = JsonUtils.getLong(json, "commentId", 0);
    }
}
