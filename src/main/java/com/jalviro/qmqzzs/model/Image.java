/*
 * Holds an image's large and small URLs and their ratios, parsed from JSON. Parsing accepts either
 * camelCase or lower-case keys. At parse time it also stores a one-element JSON array string of
 * the two URLs, returned by getJson. The id and modified time are set only through setters.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image extends BaseModel implements Serializable{

    private long id;
    private double smallRat;
    private String bigUrl = "";
    private double bigRat;
    private String smallUrl = "";
    /**
     * Snapshot taken at the end of onResponse; later URL setters do not update it.
     */
    private String json2 = "";
    private long modifiedTime;

    public Image() {
    }
    public Image(String bigUrl,String smallUrl){
        this.bigUrl = bigUrl;this.smallUrl = smallUrl;
    }
    public Image(JSONObject json) {
        super(json);
    }
    public double getBigRat() {
        return bigRat;
    }
    public String getBigUrl() {
        return bigUrl;
    }
    public double getSmallRat() {
        return smallRat;
    }
    public String getSmallUrl() {
        return smallUrl;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json a null value removes the key, so a missing URL is left out of the
            // output rather than written as null.
            jsonObject.put("smallurl", smallUrl);
            jsonObject.put("bigurl", bigUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    @Override
    public void onResponse(JSONObject json) {
        // camelCase keys are tried first; an empty or missing result falls back to the lower-case
        // key, and stays null if both are absent.
        bigUrl = JsonUtils.getString(json, "bigUrl", null);
        smallUrl = JsonUtils.getString(json, "smallUrl", null);
        if(StringUtils.isEmpty(bigUrl)){
            bigUrl = JsonUtils.getString(json, "bigurl", null);
        }
        if(StringUtils.isEmpty(smallUrl)){
            smallUrl = JsonUtils.getString(json, "smallurl", null);
        }
        bigRat = JsonUtils.getDouble(json, "bigRat", 0);
        smallRat = JsonUtils.getDouble(json, "smallRat", 0);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(toJson());
        // A reply with URLs "b" and "s" gives [{"smallurl":"s","bigurl":"b"}].
        json2 = jsonArray.toString();
    }

    public String getJson() {
        return json2;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public long getId() { return id; }

    public void setModifiedTime(long modifiedTime) { this.modifiedTime = modifiedTime; }

    public void setId(long id) { this.id = id; }

    @Override
    public String toString() {
        return "Image{" +
                "imgBigUrl='" + bigUrl + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                ", bigRat=" + bigRat +
                ", smallRat=" + smallRat +
                '}';
    }
}
