/*
 * Splits a groups response into manual and auto Group lists, a list of group ids, and a map from
 * group id to type. onResponse reads the "manual", "auto", "groupIds" and "types" entries in that
 * order, and each missing entry leaves its collection empty. Array items that fail to parse are
 * logged and skipped, so a list can be shorter than its JSON array.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class MyGroupResult extends BaseModel implements Serializable {

	private List manualList=new ArrayList();
	
	private List autoList=new ArrayList();
	
	private List groupIds=new ArrayList();
	
	/**
	 * Keys are Long group ids and values their int type, as filled by parseTypes.
	 */
	private HashMap types=new HashMap();
	
	private void parseManual(JSONArray manualJsonArray) {
		if (manualJsonArray != null) {
			for (int i = 0, len = manualJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = manualJsonArray.getJSONObject(i);
					Group mItem = new Group();
					mItem.onResponse(object);
					manualList.add(mItem);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"MyGroupResult manualList err", e);
				}

			}
		}
	}
	
	private void parseAuto(JSONArray autoJsonArray) {
		if (autoJsonArray != null) {
			for (int i = 0, len = autoJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = autoJsonArray.getJSONObject(i);
					Group mItem = new Group();
					mItem.onResponse(object);
					autoList.add(mItem);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"MyGroupResult autoList err", e);
				}

			}
		}
	}
	
	// Keys of typeObject are group ids, values their type
	private void parseTypes(JSONObject typeObject) {
		if (typeObject == null) {
			return;
		}
		Iterator tiems = typeObject.keys();
		while (tiems.hasNext()) {
			// Keys must be numeric: parseLong sits outside any try, so a key such as "abc" throws
			// out of onResponse after the three lists are already filled.
			Long groupId = Long
					.parseLong(tiems.next().toString());
			// The value is looked up again by the text of the parsed id, e.g. key "42" becomes 42L
			// and then "42".
			int type = JsonUtils.getIntObject(typeObject, "" + groupId, (Integer) null);
			types.put(groupId, type);
		}
	}

	private void parseGroupIds(JSONArray antherJsonArray) {
		if (antherJsonArray != null) {
			for (int i = 0, len = antherJsonArray.length(); i < len; i++) {
				try {
					// An element that is not a number is logged and skipped.
					long groupId=antherJsonArray.getLong(i);
					this.groupIds.add(groupId);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"MyGroupResult antherIds err", e);
				}
			}
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		JSONArray manualJsonArray = JsonUtils.getJSONArray(json, "manual",
				(JSONArray) null);
		parseManual(manualJsonArray);

		JSONArray autoJsonArray = JsonUtils.getJSONArray(json, "auto",
				(JSONArray) null);
		parseAuto(autoJsonArray);

		JSONArray antherJsonArray = JsonUtils.getJSONArray(json, "groupIds",
				(JSONArray) null);
		parseGroupIds(antherJsonArray);

		JSONObject typeObject = JsonUtils.getJSONObject(json, "types",
				(JSONObject) null);
		parseTypes(typeObject);
	}

	public List getManualList() {
		return manualList;
	}

	public List getAutoList() {
		return autoList;
	}

	public List getGroupIds() {
		return groupIds;
	}

	public HashMap getTypes() {
		return types;
	}

}
