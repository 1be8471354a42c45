/*
 * Wraps a call to the owning FriendDynamicFragment's loadData in a Runnable.
 */
package com.jalviro.qmqzzs.activity.fragment;

class LoadDataRunnable implements Runnable {
    final FriendDynamicFragment owner;

    LoadDataRunnable(FriendDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadData();
    }
}
