/*
 * Runnable that tells each listener queued for a group request of its outcome: onGroupLoaded with
 * the group, or onGroupMissing when the group is null.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.Group;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GroupListenersNotifier implements Runnable {
	final List listeners;
	final Group group;
	final GroupInfoCallback owner;

	GroupListenersNotifier(final GroupInfoCallback owner, final List listeners,
			final Group group) {
		this.owner = owner;
		this.listeners = listeners;
		this.group = group;
	}

	@Override
	public void run() {
		if (this.listeners == null) {
			return;
		}
		final List snapshot;
		// The list is a synchronized list that loadGroupInfo may still append to, so it is copied
		// under its lock and the copy is iterated.
		synchronized (this.listeners) {
			snapshot = new ArrayList(this.listeners);
		}
		final Iterator<Object> iterator = (Iterator<Object>) snapshot
				.iterator();
		while (iterator.hasNext()) {
			final GroupInfoLoader.GroupInfoListener groupInfoListener = (GroupInfoLoader.GroupInfoListener) iterator
					.next();
			// loadGroupInfo queues null listeners too, so those are skipped here.
			if (groupInfoListener == null) {
				continue;
			}
			if (this.group == null) {
				groupInfoListener.onGroupMissing();
			} else {
				groupInfoListener.onGroupLoaded(this.group);
			}
		}
	}
}
