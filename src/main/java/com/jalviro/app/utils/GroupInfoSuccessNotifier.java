/*
 * Runnable that hands a fresh cached group to a listener's onGroupLoaded, posted by loadGroupInfo
 * when it is called off the main thread.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.Group;

final class GroupInfoSuccessNotifier implements Runnable {
	final GroupInfoLoader.GroupInfoListener listener;
	final Group group;

	GroupInfoSuccessNotifier(final GroupInfoLoader.GroupInfoListener listener,
			final Group group) {
		this.listener = listener;
		this.group = group;
	}

	@Override
	public void run() {
		this.listener.onGroupLoaded(this.group);
	}
}
