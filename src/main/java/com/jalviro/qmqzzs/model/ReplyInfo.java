/*
 * Models one reply. onResponse fills the ids, content and send time from JSON and turns the time
 * into display text relative to the server time held by AppState. The setters let a reply be built
 * locally without a response.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.session.AppState;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 回复数据实体
 *
 */
public class ReplyInfo extends BaseModel implements Serializable {
    private long replyId;
    private long authorId;
    /**
     * 内容
     */
    private String content;
    private String displayTime;
    private long sendTime;
    private long toReplyId;
    private long toUserId;

    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onResponse(JSONObject json) {
        replyId = JsonUtils.getLong(json, "replyId", 0);
        authorId = JsonUtils.getLong(json, "authorid", 0);
        content = JsonUtils.getString(json, "content", "");
        long nowTime = AppState.getInstance().getServerTime();
        // The response gives seconds; multiplying by 1000 yields milliseconds, so 90 becomes
        // 90000, and a missing value stays 0.
        sendTime = JsonUtils.getLong(json, "sendTime", 0) * 1000;
        // The text comes from the gap between nowTime and sendTime, both in milliseconds. It is
        // computed once here and only changes through setDisplayTime.
        displayTime = TimeUtils.formatRelativeTime(nowTime, sendTime);
        toReplyId = JsonUtils.getLong(json, "toReplyId", 0);
        toUserId = JsonUtils.getLong(json, "toUserId", 0);
    }

    public long getReplyId() {
        return replyId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getContent() {
        return content;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public long getSendTime() {
        return sendTime;
    }

}
