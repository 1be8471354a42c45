/*
 * Holds one weapon parsed from JSON. It has scalar stats plus a map of named Attribute entries
 * built from the "attribute" array. Lookups by attribute name go through getAttributeValue, and
 * getLevel is that lookup for one fixed name. Parsing does not clear the map, so entries from
 * earlier calls remain.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gun extends BaseModel implements Serializable {

    private int id;
    private int wid;
    private int type;
    private String imgUrl;
    private String name;
    private int attack;
    private int chgGun;
    private int chgAmmo;
    private boolean sniper;
    private String remark;
    private int hero;
    /**
     * After parsing, this holds the last attribute read from the array; getters do not expose it.
     */
    private Attribute levelAttribute;
    /**
     * A LinkedHashMap keyed by attribute name, so iteration follows parse order; a repeated name
     * replaces the value but keeps its first position.
     */
    private HashMap attributes = new LinkedHashMap();

    public Gun(){}

    public Gun(JSONObject json){
        super(json);
    }

    public int getId() {
        return id;
    }

    public int getAttack() {
        return attack;
    }

    public int getChgAmmo() {
        return chgAmmo;
    }

    public int getChgGun() {
        return chgGun;
    }

    public HashMap getAttributes() {
        return attributes;
    }

    public int getHero() {
        return hero;
    }

    public int getType() {
        return type;
    }

    public int getWid() {
        return wid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Walks every entry and returns the first whose Attribute name equals attrName, giving its
     * capped current value; an empty map or no match gives 0.
     */
    public int getAttributeValue(String attrName){
        int ret = 0;
        if(attributes.size() != 0){
            Iterator iter = attributes.entrySet().iterator();
            Map.Entry entry;
            Attribute ubc;
            while (iter.hasNext()) {
                entry = (Map.Entry) iter.next();
                ubc = (Attribute) attributes.get(entry.getKey());
                if (ubc.getName().equals(attrName)){
                    ret = ubc.getCur();
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isSniper() {
        return sniper;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        id = JsonUtils.getInt(json, "id", 0);
        wid = JsonUtils.getInt(json, "wid", 0);
        type = JsonUtils.getInt(json, "type", 0);
        imgUrl = JsonUtils.getString(json, "imgurl", "");
        name = JsonUtils.getString(json, "name", "");
        attack = JsonUtils.getInt(json, "attack", 0);
        chgGun = JsonUtils.getInt(json, "chgGun", 0);
        chgAmmo = JsonUtils.getInt(json, "chgAmmo", 0);
        int sniperInt = JsonUtils.getInt(json, "sniper", 0);
        // Only 1 marks a sniper; any other value is false.
        sniper = (sniperInt == 1 ? true : false);
        remark = JsonUtils.getString(json, "remark", "");
        hero = JsonUtils.getInt(json, "hero", 0);
        JSONArray jsonArray = JsonUtils.getJSONArray(json, "attribute", (JSONArray) null);
        if (jsonArray != null) {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Each element becomes an Attribute through its JSON constructor; a failing
                    // element is logged and skipped.
                    levelAttribute = new Attribute(object);
                    attributes.put(levelAttribute.getName(), levelAttribute);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "Gun parseJson attributeJsonArray err", e);
                }
            }
        }
    }

    public int getLevel(){
        // Uses the fixed attribute name as the key, so a weapon without it reports level 0.
        int ret = getAttributeValue("等级");
        return (ret == 0 ? 0 : ret);
    }
}
