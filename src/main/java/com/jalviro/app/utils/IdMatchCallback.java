/*
 * User cache callback that passes a loaded or updated user to the UserInfoBinder only when that
 * user's uid equals targetId, so results for other users never reach the binder.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.model.UserInfoBinder;

final class IdMatchCallback extends UserCache.UserInfoCallbackAdapter {
	final long targetId;
	final UserInfoBinder callback;

	IdMatchCallback(long targetId, UserInfoBinder callback) {
		this.targetId = targetId;
		this.callback = callback;
	}

	@Override
	public void onUserLoaded(UserInfo modUser) {
		if (targetId == modUser.getUid())
			callback.bind(modUser);
	}

	@Override
	public void onUserUpdated(UserInfo modUser) {
		if (targetId == modUser.getUid())
			callback.bind(modUser);
	}

}
