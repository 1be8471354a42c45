/*
 * Holds one page of list data: counts plus the raw "list" array, which loadItems turns into typed
 * items. Because clazz starts null and only loadItems sets it, onResponse builds no items unless
 * loadItems ran earlier; otherwise call loadItems after onResponse.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.callback.JsonCallback;

public class ListResult2 extends BaseModel {
	
	private long listCount;
	
	private long totalOpNum;
	
	private JSONArray jsonItems;
	
	private ArrayList dataList= new ArrayList();
	
	private Class clazz = null;

	@Override
	public JSONObject toJson() {
		
		return null;
	}
	
	// Creates one clazz instance per JSON item and fills it from that item
	public void loadItems(Class clazz){
		this.clazz = clazz;
		// Each call appends to dataList without clearing it, so a second call with items present
		// adds every item again. clazz must be a JsonCallback with a no-arg constructor; an item
		// that fails is printed and skipped.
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
		this.listCount=JsonUtils.getInt(json, "listCount", 0);
		// "count" is read only when "listCount" is 0 or absent, e.g. {"count":8} gives 8.
		if(this.listCount==0){
			this.listCount = JsonUtils.getInt(json, "count", 0);
		}
		
		this.totalOpNum=JsonUtils.getLong(json, "totalOpNum", 0);
		
		this.jsonItems=JsonUtils.getJSONArray(json, "list", (JSONArray)null);
		
		this.loadItems(clazz);
	}
	
	public long getTotalOpNum() {
		return totalOpNum;
	}

	public ArrayList getDataList() {
		return dataList;
	}

	@Override
	public String toString() {
		return "ListResult{" +
				"listCount=" + listCount +
				", dataList=" + dataList +
				", clazz=" + clazz +
				", jsonObjectList=" + jsonItems +
				'}';
	}
}
