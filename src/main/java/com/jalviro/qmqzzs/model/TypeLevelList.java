/*
 * Parses a response holding two arrays: "typelist" into TypeInfo objects and "levellist" into
 * LevelInfo objects, with one helper for each element type. Both helpers skip a null array, and
 * for each element they catch errors, print the stack trace and move on. Only the type list is
 * exposed through a getter.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;

public class TypeLevelList extends BaseModel {

    private ArrayList types = new ArrayList();
    private ArrayList levels = new ArrayList();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {

        JSONArray typeData = JsonUtils.getJSONArray(json, "typelist", (JSONArray) null);
        JSONArray levelData = JsonUtils.getJSONArray(json, "levellist", (JSONArray) null);

        // Each call appends to the existing lists, which are never cleared, so parsing twice
        // duplicates entries.
        parseTypes(typeData, types);
        parseLevels(levelData, levels);

    }

    private void parseTypes(JSONArray data, ArrayList list) {
        if (data != null) {
            {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    // One bad element, such as an entry that is not an object, is printed and
                    // skipped, and the remaining elements still go into the list.
                    try {
                        JSONObject item = data.getJSONObject(i);
                        TypeInfo typeInfo = new TypeInfo();
                        typeInfo.onResponse(item);
                        list.add(typeInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Mirrors parseTypes but builds LevelInfo objects.
     */
    private void parseLevels(JSONArray data, ArrayList list) {
        if (data != null) {
            {
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject item = data.getJSONObject(i);
                        LevelInfo levelInfo = new LevelInfo();
                        levelInfo.onResponse(item);
                        list.add(levelInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取类型数据
     *
     * @return 类型数据
     */
    public ArrayList getTypes() {
        return types;
    }
}
