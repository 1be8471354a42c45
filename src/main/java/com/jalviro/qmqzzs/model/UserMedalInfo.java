/*
 * Sorts a user's groups into three lists, created, managed and joined, from the "create", "manage"
 * and "join" arrays of a response. onResponse runs the base parse and then the three parsers in
 * that order, and each builds Group objects from its array and appends them to its own list.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class UserMedalInfo extends BaseModel implements Serializable {

	/**
	 * The lists are never cleared, so parsing a second response into the same object appends to
	 * what is already there.
	 */
	private List createList=new ArrayList();
	
	private List manageList=new ArrayList();
	
	private List joinList=new ArrayList();
	
	private void parseCreate(JSONArray medalJsonArray) {
		// A missing array leaves the list empty; a failing item is logged and skipped, so the list
		// can be shorter than the array.
		if (medalJsonArray != null) {
			for (int i = 0, len = medalJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = medalJsonArray.getJSONObject(i);
					Group mItem = new Group();
					mItem.onResponse(object);
					createList.add(mItem);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"TInfo parseJson medalJsonArray err", e);
				}

			}
		}
	}

	private void parseManage(JSONArray medalJsonArray) {
		// Same steps as parseCreate, filling manageList instead.
		if (medalJsonArray != null) {
			for (int i = 0, len = medalJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = medalJsonArray.getJSONObject(i);
					Group mItem = new Group();
					mItem.onResponse(object);
					manageList.add(mItem);
					
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"TInfo parseJson medalJsonArray err", e);
				}

			}
		}
	}

	private void parseJoin(JSONArray medalJsonArray) {
		// Same steps again, filling joinList.
		if (medalJsonArray != null) {
			for (int i = 0, len = medalJsonArray.length(); i < len; i++) {
				try {
					JSONObject object = medalJsonArray.getJSONObject(i);
					Group mItem = new Group();
					mItem.onResponse(object);
					joinList.add(mItem);
					
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"TInfo parseJson medalJsonArray err", e);
				}

			}
		}
	}
	
	@Override
	public void onResponse(JSONObject json){
		super.onResponse(json);
		
		JSONArray jsonArrayCreate = JsonUtils.getJSONArray(json,
				"create", (JSONArray) null);
		parseCreate(jsonArrayCreate);

		JSONArray jsonArrayManage = JsonUtils.getJSONArray(json,
				"manage", (JSONArray) null);
		parseManage(jsonArrayManage);
		
		JSONArray jsonArrayJoin = JsonUtils.getJSONArray(json,
				"join", (JSONArray) null);
		parseJoin(jsonArrayJoin);
		
	}

	public List getCreateList() {
		return createList;
	}

	public List getManageList() {
		return manageList;
	}

	public List getJoinList() {
		return joinList;
	}


}
