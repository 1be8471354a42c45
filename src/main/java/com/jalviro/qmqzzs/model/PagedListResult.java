/*
 * Parses one page of a list response into items of a chosen class and passes the "uBaicInfo"
 * object to the user cache. The class comes from the constructor or from loadItems; with the
 * no-arg constructor onResponse builds no items, and loadItems must be called after it.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.callback.JsonCallback;

public class PagedListResult extends BaseModel {

	private long count;

	private JSONArray jsonItems;

	private ArrayList dataList = new ArrayList();

	private Class clazz = null;

	public PagedListResult() {

	}

	public PagedListResult(Class clazz) {
		this.clazz = clazz;
	}

	@Override
	public JSONObject toJson() {

		return null;

	}

	// Creates one clazz instance per JSON item and fills it from that item
	public void loadItems(Class clazz) {
		this.clazz = clazz;
		// Each call appends to dataList without clearing it; an item that cannot be created or
		// filled is printed and skipped.
		if (this.jsonItems != null && clazz != null) {
			int len = this.jsonItems.length();
			for (int i = 0; i < len; i++) {
				try {
					JsonCallback callback = (JsonCallback) clazz
							.newInstance();
					callback.onResponse(this.jsonItems
							.getJSONObject(i));
					this.dataList.add(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		this.count = JsonUtils.getInt(json, "listCount", 0);
		// "count" is read only when "listCount" is 0 or absent, e.g. {"listCount":0,"count":12}
		// gives 12.
		if (this.count == 0) {
			this.count = JsonUtils.getInt(json, "count", 0);
		}
		this.jsonItems = JsonUtils.getJSONArray(json, "list", (JSONArray)null);
		this.loadItems(clazz);

		JSONObject ubasic = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);

		UserCache.parseUsers(ubasic);

	}

	public long getCount() {
		return count;
	}

	public ArrayList getDataList() {
		return dataList;
	}

	@Override
	public String toString() {
		return "ListResult{" +
				"listCount=" + count +
				", dataList=" + dataList +
				", clazz=" + clazz +
				", jsonObjectList=" + jsonItems +
				'}';
	}
}
