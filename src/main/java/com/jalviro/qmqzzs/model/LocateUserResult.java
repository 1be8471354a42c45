/*
 * Collects user ids from a lookup response. Full user records under "userDetails" are parsed into
 * UserInfo, cached through UserCache, and their uids recorded; then the bare ids under "uids" are
 * appended. Callers read the combined list through getUserIds.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定位用户返回的结果模型
 *
 */
public class LocateUserResult extends BaseModel {

	/**
	 * Ids from the detail records come first, then the bare ids. An id present in both arrays
	 * appears twice, and repeated onResponse calls keep appending.
	 */
	private List userIds = new ArrayList();

	private void parseUserDetails(JSONArray userDetailJsonArray) {
		if (userDetailJsonArray != null) {
			int length = userDetailJsonArray.length();
			for (int i = 0; i < length; i++) {
				// A malformed element is logged and skipped, so the rest of the array still loads.
				try {
					JSONObject jo = userDetailJsonArray.getJSONObject(i);
					UserInfo item = new UserInfo();
					item.onResponse(jo);
					long uid = item.getUid();
					UserCache.cacheUser(uid, item);
					userIds.add(Long.valueOf(uid));
				} catch ( Exception e ){
					LoggerFactory.getInstance().error("forum_app", "LocateUserResult parseJson(...) err|" + e.toString() , e );
				}
			}
		}
	}

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		JSONArray userDetailJsonArray = JsonUtils.getJSONArray(json, "userDetails", (JSONArray)null);
		parseUserDetails(userDetailJsonArray);

		JSONArray uids = JsonUtils.getJSONArray(json, "uids", (JSONArray)null);
		if (uids != null) {
			int length2 = uids.length();
			for (int j = 0; j < length2; j++) {
				try {
					userIds.add( uids.getLong(j) );
				} catch ( Exception e ){
					LoggerFactory.getInstance().error("forum_app", "LocateUserResult parseJson(...) err|" + e.toString() , e );
				}
			}
		}
	}

	public List getUserIds(){
		return userIds;
	}

}
