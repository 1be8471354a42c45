/*
 * Parses a task-list response into two lists of TaskInfo: daily tasks from "dailyTasks" and main
 * tasks from "mainTasks". onResponse runs the inherited parsing, then passes each array to its own
 * helper. The two helpers work the same way and differ only in the list they fill.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListResult extends BaseModel implements Serializable {
    /**
     * Both lists start empty and stay empty when their array is missing. Repeated onResponse calls
     * append to them rather than replace them.
     */
    private List dailyTasks = new ArrayList();
    private List mainTasks = new ArrayList();

    private void parseDailyTasks(JSONArray dailyTasksArray) {
        if (dailyTasksArray != null) {
            int length = dailyTasksArray.length();
            for (int i = 0; i < length; i++) {
                // A malformed entry is logged and skipped, so 5 entries with one bad entry give 4
                // tasks.
                try {
                    JSONObject dailyTasksJSON = dailyTasksArray.getJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.onResponse(dailyTasksJSON);
                    dailyTasks.add(taskInfo);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "TInfo parseJson medalJsonArray err", e );
                }
            }
        }
    }

    private void parseMainTasks(JSONArray mainTasksArray) {
        if(mainTasksArray != null) {
            int length = mainTasksArray.length();
            for(int i = 0; i < length; i++) {
                // Each entry is handled as in the daily list: a failing entry is logged and
                // dropped.
                try {
                    JSONObject mainTasksJSON = mainTasksArray.getJSONObject(i);
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.onResponse(mainTasksJSON);
                    mainTasks.add(taskInfo);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "TInfo parseJson medalJsonArray err", e );
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
        JSONArray dailyTasksArray = JsonUtils.getJSONArray(json, "dailyTasks", (JSONArray)null);
        parseDailyTasks(dailyTasksArray);
        JSONArray mainTasksArray = JsonUtils.getJSONArray(json, "mainTasks", (JSONArray)null);
        parseMainTasks(mainTasksArray);
    }

    public List getDailyTasks() {
        return dailyTasks;
    }

    public List getMainTasks() {
        return mainTasks;
    }
}
