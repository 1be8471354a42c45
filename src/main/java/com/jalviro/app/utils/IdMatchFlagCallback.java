package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;

/**
 * Same uid filter as IdMatchCallback, but it passes isMeView through to bind on both load
 * and update.
 */
final class IdMatchFlagCallback extends UserCache.UserInfoCallbackAdapter {
	final long targetId;
	final UserInfoBinder callback;
	final boolean isMeView;

	IdMatchFlagCallback(long targetId, UserInfoBinder callback, boolean isMeView) {
		this.targetId = targetId;
		this.callback = callback;
		this.isMeView = isMeView;
	}

	@Override
	public void onUserLoaded(UserInfo modUser) {
		if (targetId == modUser.getUid())
			callback.bind(modUser, isMeView);
	}

	@Override
	public void onUserUpdated(UserInfo modUser) {
		if (targetId == modUser.getUid())
			callback.bind(modUser, isMeView);
	}

}
