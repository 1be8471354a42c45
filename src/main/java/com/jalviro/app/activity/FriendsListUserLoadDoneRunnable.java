/*
 * Refreshes the friend list view after FriendsListUserLoadThread has rebuilt the friends
 * collection and posted this runnable.
 */
package com.jalviro.app.activity;

class FriendsListUserLoadDoneRunnable implements Runnable {
	final FriendsListUserLoadThread parent;

	FriendsListUserLoadDoneRunnable(FriendsListUserLoadThread paramFriendsListUserLoadThread)
	{
		this.parent = paramFriendsListUserLoadThread;
	}

	@Override
	public void run()
	{
		this.parent.activity.refreshList();
	}
}
