/*
 * Adds a friend entry built from a loaded user to the activity's friend list. It then fetches user
 * -1 with a callback that refreshes the list once that fetch loads.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.Session;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UserCache;

class FriendsListUserCallback extends UserCache.UserInfoCallbackAdapter {
	final FriendsListActivity activity;

	FriendsListUserCallback(FriendsListActivity paramFriendsListActivity)
	{
		this.activity = paramFriendsListActivity;
	}

	@Override
	public void onUserLoaded(UserInfo paramUserInfo)
	{
		Session localSession = this.activity.createItem(paramUserInfo);
		// A null session from createItem means nothing is added and no refresh follows.
		if (localSession != null)
		{
			this.activity.friends.add(localSession);
			UserCache.fetchUser(this.activity.activity, -1L, new FriendsListUserRefreshCallback(this));
		}
	}
}
