/*
 * Parses a paged list reply into a list of group ids and a list of typed items. onResponse keeps
 * the raw "list" array, and items are built only once an item class is known. That class is given
 * through setItemClass, which can be called before or after parsing. Each item is created through
 * the class's no-argument constructor and filled via its JsonCallback.onResponse.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResult extends BaseModel {

    /**
     * Grows on every build pass and is never cleared.
     */
    private ArrayList dataList = new ArrayList();
    private Class itemClass = null;
    private JSONArray jsonObjectList;
    private List<Long> groupIds=new ArrayList<>();

    private void parseGroupIds(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    long memberId = jsonArray.getLong(i);
                    groupIds.add(memberId);
                } catch (Exception e) {
                    // A non-numeric id is logged and skipped, so the list can be shorter than the
                    // array.
                    LoggerFactory.getInstance().error("forum_app", "MyGroupResult antherIds err", e);
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * If called before onResponse the array is still null and nothing is built, and onResponse
     * builds the items later; if called after, it builds them now. Each call with both set appends
     * a full new batch.
     */
    public void setItemClass(Class itemClass) {
        this.itemClass = itemClass;
        if (jsonObjectList != null && itemClass != null) {
            for (int i = 0, len = jsonObjectList.length(); i < len; i++) {
                try {
                    // The class must have an accessible no-argument constructor and implement
                    // JsonCallback; otherwise the error is printed and that item is skipped.
                    JsonCallback item = (JsonCallback) itemClass.newInstance();
                    item.onResponse(jsonObjectList.getJSONObject(i));
                    dataList.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        parseGroupIds(JsonUtils.getJSONArray(json, "groupIds", (JSONArray) null));
        jsonObjectList = JsonUtils.getJSONArray(json, "list", (JSONArray) null);
        // Re-applies whatever class is already set, so items appear only if setItemClass ran
        // before this.
        setItemClass(itemClass);
    }

    public List<Long> getGroupIds() {
        return groupIds;
    }

    public ArrayList getDataList() {
        return dataList;
    }

    @Override
    public String toString() {
        return "ListResult{" +
                ", dataList=" + dataList +
                ", clazz=" + itemClass +
                ", jsonObjectList=" + jsonObjectList +
                '}';
    }
}
