/*
 * Collects nearby users from two response arrays into one list, "userDetails" entries first and
 * then "userLocateInfos" entries. Only the detail entries are also parsed as full user records and
 * stored in the user cache by uid.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.UserCache;
import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class LocateUserListResult extends BaseModel {

	/**
	 * Entries from both arrays are kept side by side; the same user in both arrays appears twice.
	 */
	private List list = new ArrayList();
	
	// isCache: also parse each item as a user and put it into the user cache
	private void parseItems(JSONArray items, boolean isCache) {
		if (items != null) {
			for (int i = 0, len = items.length(); i < len; i++) {
				try {
					JSONObject object = items.getJSONObject(i);
					// Caching comes before the NearbyUser is built, so an item whose user parse
					// throws is logged and left out of the list as well.
					if(isCache){
						UserInfo uInfo = new UserInfo();
						uInfo.onResponse(object);
						UserCache.cacheUser(uInfo.getUid(), uInfo);
					}
					NearbyUser nearbyUser = new NearbyUser();
					nearbyUser.onResponse(object);
					list.add(nearbyUser);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"LocateUserResult parseJson(...) err|" + e.toString(),
							e);
				}
			}
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);

		JSONArray jsonArrayUserDetails = JsonUtils.getJSONArray(json,
				"userDetails", (JSONArray) null);
		
		parseItems(jsonArrayUserDetails, true);
		
		JSONArray jsonArrayUserLocateInfos = JsonUtils.getJSONArray(json,
				"userLocateInfos", (JSONArray) null);
		
		parseItems(jsonArrayUserLocateInfos, false);
		
	}

	public List getList() {
		return list;
	}

}
