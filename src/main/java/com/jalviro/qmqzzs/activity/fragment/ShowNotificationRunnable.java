/*
 * Runnable that reads the notice dynamic count and uid from AppState when it runs, and passes them
 * to the owning FriendDynamicFragment's showNotification.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.qmqzzs.session.AppState;

class ShowNotificationRunnable implements Runnable {
    final FriendDynamicFragment owner;

    ShowNotificationRunnable(FriendDynamicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showNotification(AppState.getInstance().getNoticeDynamicCount(),
                AppState.getInstance().getNoticeDynamicUid());
    }
}
