/*
 * Posted task that sets HomeActivity's exitPending flag to true when it runs.
 */
package com.jalviro.app.activity;

class EnableRefreshRunnable implements Runnable {
    final HomeActivity activity;

    EnableRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = true;
    }
}
