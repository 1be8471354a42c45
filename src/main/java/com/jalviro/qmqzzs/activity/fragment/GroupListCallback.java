/*
 * Handles the reply to the hall list request. The first hall goes to
 * InformationFragment.loadGroupInfo for a detail request, and an empty list reports no hall. Every
 * hall's hid is saved in AppState and, when a connection manager exists, handed to it. A failed
 * request also reports no hall.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.Room;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;

class GroupListCallback implements
		ApiRequest.ApiCallback {
	final InformationFragment owner;

	GroupListCallback(InformationFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int statusCode, String message,
						  ApiResponse response, Throwable exception) {
		owner.onGroupInfoLoaded(null);
	}

	public void onGroupListLoaded(PagedListResult dataPackage) {
		if (dataPackage != null) {
			dataPackage.loadItems(Room.class);
			ArrayList<Room> dataList = dataPackage.getDataList();
			int size = dataList.size();
			if (size > 0) {
				owner.loadGroupInfo(dataList.get(0));
			} else {
				owner.onGroupInfoLoaded(null);
			}
			// The ids are collected even for an empty list, which gives an empty array.
			long[] ids = new long[size];
			for (int i = 0; i < size; ++i) {
				ids[i] = dataList.get(i).getHid();
			}
			AppState.getInstance().setHallIds2(ids);
			// 排除聊天大厅
			if (owner.connectManager != null) {
				owner.connectManager.addGxcludeGroupId(ids);
			}
		}
	}

	@Override
	public void onSuccess(BaseModel data) {
		onGroupListLoaded((PagedListResult) data);
	}
}
