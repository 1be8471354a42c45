/*
 * Turns a response's "banner" array into a list of Banner objects, each filled by its own
 * onResponse, and returns that same list from getBanners.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class BannerList extends BaseModel {

    private ArrayList banners = new ArrayList();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {

        // With null passed as the default, a response without this array leaves the list as it
        // was.
        JSONArray data = JsonUtils.getJSONArray(json, "banner", (JSONArray) null);
        if (data != null) {
            int length = data.length();
            // Each element is parsed inside its own try, so a bad element is logged and skipped
            // while the rest are still added. The list is never cleared, so a second call appends.
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject item = data.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.onResponse(item);
                    this.banners.add(banner);
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "BannerList parseJson(...) err|" + e.toString(), e);
                }
            }
        }
    }

    /**
     * 获取Banner列表
     * @return Banner列表
     */
    public ArrayList getBanners() {
        return banners;
    }

    @Override
    public String toString() {
        return "BannerList{" +
                "banners=" + banners +
                '}';
    }
}
