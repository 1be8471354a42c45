/*
 * Parses a paged list response that also carries a master role and basic user info. Items are
 * built by loadItems from the raw "list" array, the "masterRole" object becomes a RoleBasicInfo,
 * and the "uBaicInfo" object is handed to the user cache. Since clazz starts null, onResponse
 * builds items only if loadItems was called before; otherwise call it afterwards.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.callback.JsonCallback;

public class MasterListResult extends BaseModel {

	private long count;

	private JSONArray jsonItems;

	private JSONObject masterRoleJson;

	private RoleBasicInfo masterRole;

	private ArrayList dataList = new ArrayList();

	private Class clazz = null;

	@Override
	public JSONObject toJson() {

		return null;

	}

	// Creates one clazz instance per JSON item and fills it from that item
	public void loadItems(Class clazz) {
		this.clazz = clazz;
		// Each call appends to dataList without clearing it, and an item whose class cannot be
		// created or filled is printed and skipped.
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
		if (this.count == 0) {
			this.count = JsonUtils.getInt(json, "count", 0);
		}
		this.jsonItems = JsonUtils.getJSONArray(json, "list", (JSONArray) null);
		this.masterRoleJson = JsonUtils.getJSONObject(json, "masterRole", (JSONObject) null);
		// A RoleBasicInfo is created even when "masterRole" is missing, in which case it is filled
		// from null.
		this.masterRole = new RoleBasicInfo();
		this.masterRole.onResponse(this.masterRoleJson);
		this.loadItems(clazz);

		JSONObject ubasic = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);

		UserCache.parseUsers(ubasic);
	}

	public RoleBasicInfo getMasterRole() {
		return masterRole;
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
