/*
 * Refreshes the friend list once the user fetch started by FriendsListUserCallback loads; the
 * other callback methods keep the adapter's behaviour.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UserCache;

class FriendsListUserRefreshCallback extends UserCache.UserInfoCallbackAdapter {
	final FriendsListUserCallback parent;

	FriendsListUserRefreshCallback(FriendsListUserCallback paramFriendsListUserCallback)
	{
		this.parent = paramFriendsListUserCallback;
	}

	@Override
	public void onUserLoaded(UserInfo paramUserInfo)
	{
		this.parent.activity.refreshList();
	}
}
