/*
 * Rebuilds the activity's friends collection off the UI thread from an array of user ids, then
 * posts a runnable that refreshes the list. All users are loaded in one call, the old entries are
 * cleared, and each loaded user is converted through createItem.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.Session;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

class FriendsListUserLoadThread extends Thread {
	final FriendsListActivity activity;
	final long[] uids;

	FriendsListUserLoadThread(FriendsListActivity paramFriendsListActivity, long[] paramArrayOfLong)
	{
		super();
		this.activity = paramFriendsListActivity;
		this.uids = paramArrayOfLong;
	}

	@Override
	public void run()
	{
		// Any exception here is logged and swallowed. The collection may then be left cleared or
		// partly filled, yet the refresh is still posted.
		try
		{
			UserCache.fetchUser(this.activity.activity, -1L, null, false);
			ArrayList localArrayList = UserCache.loadUsers(this.activity.activity, this.uids);
			this.activity.friends.clear();
			Iterator localIterator = localArrayList.iterator();
			while (localIterator.hasNext())
			{
				// Each entry goes through createItem. Its result is added without a null check.
				Session localSession = this.activity.createItem((UserInfo)localIterator.next());
				this.activity.friends.add(localSession);
			}
		}
		catch (Exception localException)
		{
			LoggerFactory.getInstance().error("forum_app", "FriendsListActivity getUserInfoByUids(...) Thread err|" + localException.toString(), localException);
		}
		// Posting is skipped when this thread was interrupted.
		if (!isInterrupted()) {
			this.activity.activity.postSafely(new FriendsListUserLoadDoneRunnable(this));
		}
	}
}
