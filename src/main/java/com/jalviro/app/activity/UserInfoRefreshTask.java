package com.jalviro.app.activity;

import com.jalviro.app.utils.StringUtils;

/**
 * Passes the current userId to the dynamic and forum layouts. When a voice URL is set, it
 * simulates a tap on the voice icon.
 */
class UserInfoRefreshTask implements Runnable {
	final UserInfoActivity activity;
	
	UserInfoRefreshTask(UserInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void run() {
		activity.dynamicLayout.setUid(activity.userId);
		activity.forumLayout.setUid(activity.userId);
		if (!StringUtils.isEmpty(activity.voiceUrl)) {
			activity.onClick(activity.voiceIcon);
		}
	}
	
}
