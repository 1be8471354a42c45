/*
 * A page of posts. onResponse keeps the raw object and parses the list array into Dynamic objects.
 * It turns the dynamicIds array into a list of ids without duplicates, then passes uBaicInfo to
 * UserCache.parseUsers.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Square extends BaseModel {

	private ArrayList dynamics;
	
	private ArrayList dynamicIds;
	
	public Square() {
		dynamics = new ArrayList();
		dynamicIds = new ArrayList();
	}
	
	private void parseDynamicIds(JSONArray jsonarray) {
		if(jsonarray != null) {
			// The try wraps the whole loop, so a bad element stops the remaining ones, while ids
			// already added stay.
			try {
				for(int i = 0; i < jsonarray.length(); i++) {
					long dynamic_id = jsonarray.getLong(i);
					// The long is boxed to Long, so contains compares values. Being a linear scan,
					// n ids cost about n squared comparisons.
					if(!dynamicIds.contains(dynamic_id)) {
						dynamicIds.add(dynamic_id);
					}
				}
			} catch(Exception e) {
				LoggerFactory.getInstance().error("forum_app", "square parseJson(...) dynamicArrayList err|" + e.toString(), e);
			}
		}
	}
	
	private void parseDynamics(JSONArray jsonarray) {
		if(jsonarray != null){
			try {
				// The try also spans the whole loop here: if element 3 throws, elements 0 to 2 are
				// kept and the rest are dropped.
				for(int i = 0; i < jsonarray.length(); i++) {
					JSONObject object = jsonarray.getJSONObject(i);
					Dynamic dynamic = new Dynamic();
					dynamic.onResponse(object);
					dynamics.add(dynamic);
				}
			} catch (Exception e) {
				LoggerFactory.getInstance().error("forum_app", "square parseJson(...) dynamicArrayList err|" + e.toString(), e);
			}
		}
	}
	
	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		parseDynamics(JsonUtils.getJSONArray(json, "list", (JSONArray)null));
		parseDynamicIds(JsonUtils.getJSONArray(json, "dynamicIds", (JSONArray)null));
		JSONObject jsonobject = JsonUtils.getJSONObject(json, "uBaicInfo", (JSONObject)null);
		UserCache.parseUsers(jsonobject);
	}

	public ArrayList getDynamics() {
		return dynamics;
	}
	
	public ArrayList getDynamicIds() {
		return dynamicIds;
	}
}
