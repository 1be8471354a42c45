/*
 * Shows an applicant's level and avatar on the group application screen once the user loads. An
 * update is handled the same way, and a missing user leaves the views unchanged.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.FileUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UserCache;

class GroupApplyDetailCallback implements UserCache.UserInfoCallback {
	final GroupApplyDetailActivity activity;

	GroupApplyDetailCallback(GroupApplyDetailActivity paramGroupApplyDetailActivity)
	{
		this.activity = paramGroupApplyDetailActivity;
	}

	@Override
	public void onNoUser() {}

	@Override
	public void onUserLoaded(UserInfo paramUserInfo)
	{
		// The level is shown with an LV prefix, so level 12 gives "LV12".
		this.activity.levelText.setText("LV" + paramUserInfo.getLevel());
		String str = paramUserInfo.getHeadImage().getSmallUrl();
		// local avatar paths need a file scheme for the image loader
		if (FileUtils.isFile(str)) {
			str = new StringBuilder().append("file://").append(str).toString();
		}
		ImageLoadHelper.displayHead(str, this.activity.headIcon);
	}

	@Override
	public void onUserUpdated(UserInfo paramUserInfo)
	{
		onUserLoaded(paramUserInfo);
	}
}
