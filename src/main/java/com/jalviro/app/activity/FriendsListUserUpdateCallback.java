/*
 * Replaces one entry in the friend list with a newly loaded version of that user.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.Session;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UserCache;

class FriendsListUserUpdateCallback implements UserCache.UserInfoCallback {
	final FriendsListActivity activity;
	final Session oldUser;

	FriendsListUserUpdateCallback(FriendsListActivity paramFriendsListActivity, Session paramSession)
	{
		this.activity = paramFriendsListActivity;
		this.oldUser = paramSession;
	}

	@Override
	public void onNoUser() {}

	@Override
	public void onUserLoaded(UserInfo paramUserInfo)
	{
		Session localSession = this.activity.createItem(paramUserInfo);
		// When createItem returns null, the old entry stays and no refresh runs. Otherwise the old
		// session is removed before the new one is added, and then the list is refreshed.
		if (localSession != null)
		{
			this.activity.friends.remove(this.oldUser);
			this.activity.friends.add(localSession);
			this.activity.refreshList();
		}
	}

	@Override
	public void onUserUpdated(UserInfo paramUserInfo) {}
}
