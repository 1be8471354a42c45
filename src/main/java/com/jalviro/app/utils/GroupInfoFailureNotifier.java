/*
 * Runnable that passes a stale or placeholder group to a listener's onGroupFallback, posted by
 * loadGroupInfo when it is called off the main thread.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.Group;

final class GroupInfoFailureNotifier implements Runnable {
	final GroupInfoLoader.GroupInfoListener listener;
	final Group group;

	GroupInfoFailureNotifier(final GroupInfoLoader.GroupInfoListener listener,
			final Group group) {
		this.listener = listener;
		this.group = group;
	}

	@Override
	public void run() {
		this.listener.onGroupFallback(this.group);
	}
}
