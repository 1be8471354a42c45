/*
 * Background task that GetNewForumMessageListener submits after resetting its executor. It reads
 * the friend id list from the owner's connection manager and passes it to UserCache in one batch.
 * It then queues per-user loads for id -1, every fan and every idol. Friend-list failures are
 * logged and do not stop the fan and idol loads.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.List;

class FriendListLoader implements Runnable {

	final GetNewForumMessageListener owner;

	FriendListLoader(GetNewForumMessageListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Without a connection manager no list can be read, so the task ends without queuing
		// anything.
		if (owner.connectManager == null) {
			return;
		}

		try {
			List lct = owner.connectManager.getFriendsList();
			int count = lct.size();
			long uids[] = new long[count];
			for (int i = 0; i < count; i++) {
				// Each entry must be a Long; any other type raises a ClassCastException, which the
				// catch below handles.
				uids[i] = (Long) lct.get(i);
			}
			UserCache.loadUsers(null, uids);
		} catch (Exception e) {
			LoggerFactory.getInstance().log("forum_app",
					"GetNewForumMessageListener initFriendInfoList(...) friend err|" + e.toString(), e);
		}

		// These loads go through loadUserInfo, which skips them if the executor has been shut down
		// in the meantime.
		owner.loadUserInfo(-1);
		owner.loadUsersInfo(owner.connectManager.getFansList());
		owner.loadUsersInfo(owner.connectManager.getIdolsList());
	}
}
