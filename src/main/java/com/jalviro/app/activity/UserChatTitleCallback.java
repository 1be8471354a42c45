package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UserCache;

/**
 * Sets the chat screen title to the loaded user's nickname.
 */
class UserChatTitleCallback extends UserCache.UserInfoCallbackAdapter {
	final UserChatActivity activity;
	
	UserChatTitleCallback(UserChatActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onUserLoaded(UserInfo user) {
		// The base adapter runs first, then the title is set.
		super.onUserLoaded(user);
		activity.setTitle(user.getNickName());
	}
	
}
