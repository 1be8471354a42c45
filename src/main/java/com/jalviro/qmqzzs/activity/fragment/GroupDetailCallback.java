/*
 * Handles the reply to a hall detail request. It copies the online user count from the hall with
 * the same hid onto the Room it was built with, then passes that Room to
 * InformationFragment.onGroupInfoLoaded. A failed request passes the Room back unchanged.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.Room;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;

class GroupDetailCallback implements
		ApiRequest.ApiCallback {
	final Room group;
	final InformationFragment owner;

	GroupDetailCallback(InformationFragment owner, Room group) {
		this.owner = owner;
		this.group = group;
	}

	@Override
	public void onFailure(int statusCode, String message,
						  ApiResponse response, Throwable exception) {
		owner.onGroupInfoLoaded(group);
	}

	public void onGroupDetailLoaded(PagedListResult dataPackage) {
		// A null reply reports nothing to the owner.
		if (dataPackage != null) {
			dataPackage.loadItems(Room.class);
			ArrayList<Room> dataList = dataPackage.getDataList();
			for (Room item : dataList) {
				// If no item matches, the count keeps its earlier value.
				if (group.getHid() == item.getHid()) {
					group.setOnlineUserNum(item.getOnlineUserNum());
				}
			}
			owner.onGroupInfoLoaded(group);
		}
	}

	@Override
	public void onSuccess(BaseModel data) {
		onGroupDetailLoaded((PagedListResult) data);
	}
}
