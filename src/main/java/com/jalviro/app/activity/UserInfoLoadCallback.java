package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserMedalInfo;
import com.jalviro.app.utils.ApiRequest;

class UserInfoLoadCallback implements ApiRequest.ApiCallback {
	final UserInfoActivity activity;
	
	UserInfoLoadCallback(UserInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onFailure(int status, String msg, ApiResponse response, Throwable e) {
		
	}
	
	@Override
	public void onSuccess2(BaseModel object) {
		onUserInfoLoaded((UserMedalInfo) object);
	}
	
	public void onUserInfoLoaded(UserMedalInfo userMedalInfo) {
		// Old lists are cleared first. The new ones are then gathered into allGroups, which
		// decides the empty state below.
		activity.clearGroups();
		activity.createdGroups = userMedalInfo.getCreateList();
		activity.joinedGroups = userMedalInfo.getManageList();
		activity.managedGroups = userMedalInfo.getJoinList();
		activity.gatherGroups();
		if (activity.allGroups.isEmpty()) {
			activity.noGroupText.setVisibility(View.VISIBLE);
			activity.groupHeadGrid.setVisibility(View.GONE);
		} else {
			activity.noGroupText.setVisibility(View.GONE);
			activity.groupHeadGrid.setVisibility(View.VISIBLE);
			activity.refreshGroupHead();
		}
	}
	
}
