package com.jalviro.app.activity;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

/**
 * Picks how the friend list is filled.
 */
class FriendsListLoadRunnable implements Runnable {
	final FriendsListActivity activity;
	final ConnectManager manager;

	FriendsListLoadRunnable(FriendsListActivity paramFriendsListActivity, ConnectManager paramConnectManager)
	{
		this.activity = paramFriendsListActivity;
		this.manager = paramConnectManager;
	}

	@Override
	public void run()
	{
		// When the manager reports the full friend list is needed, it is loaded in full. Otherwise
		// updateFriend runs with true and 0.
		if (this.manager.isNeeadGetUserAllFriend()) {
			this.activity.loadFriends();
		} else {
			this.activity.updateFriend(true, 0L);
		}
	}
}
