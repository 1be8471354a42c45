/*
 * Posted task that refreshes HomeActivity's user data, but only while a user is logged in.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;

class RefreshRunnable implements Runnable {
    final HomeActivity activity;

    RefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppState.getInstance().isLoggedIn()) {
            activity.refreshUserData();
        }
    }
}
