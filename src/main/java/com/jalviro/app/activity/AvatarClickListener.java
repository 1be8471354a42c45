package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UiHelper;

/**
 * Opens the head image of the user captured when this listener was bound, even if a later load
 * rebinds the screen.
 */
class AvatarClickListener implements View.OnClickListener {
	final UserDetailCallback detailCallback;
	final UserInfo userDetail;
	
	AvatarClickListener(UserDetailCallback detailCallback, UserInfo userDetail) {
		this.detailCallback = detailCallback;
		this.userDetail = userDetail;
	}
	
	@Override
	public void onClick(View v) {
		UiHelper.openPictureTyped(detailCallback.activity.activity, userDetail.getHeadImage());
	}
	
}
