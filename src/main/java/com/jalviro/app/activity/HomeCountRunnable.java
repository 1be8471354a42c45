/*
 * Runnable that sets HomeActivity's count badge to the sum of three AppState counters.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;

final class HomeCountRunnable implements Runnable {
    final HomeActivity activity;

    HomeCountRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Passes true to pick the count badge; for example, counts of 2, 1 and 0 give a badge of
        // 3.
        this.activity.setTabBadge(true, (AppState.getInstance().getFriendDynamicCount() + AppState.getInstance().getNoticeDynamicCount()) + AppState.getInstance().getNewTopCount());
    }
}
