/*
 * Parses one task's id, note text, limit count and done count from JSON, with 0 or empty-string
 * defaults. TaskListResult builds these for both its daily and main lists.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TaskInfo extends BaseModel implements Serializable {
    private long taskId;
    private String taskNote;
    private int limitCnt;
    private int doneCnt;

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
        taskId = JsonUtils.getLong(json, "taskId", 0);
        taskNote = JsonUtils.getString(json, "taskNote", "");
        // Both counts are stored as read; no relation between them is checked here.
        limitCnt = JsonUtils.getInt(json, "limitCnt", 0);
        doneCnt = JsonUtils.getInt(json, "doneCnt", 0);
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskNote() {
        return taskNote;
    }

    public int getLimitCnt() {
        return limitCnt;
    }

    public int getDoneCnt() {
        return doneCnt;
    }
}
