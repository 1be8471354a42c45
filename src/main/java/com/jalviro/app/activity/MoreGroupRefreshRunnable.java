/*
 * Runnable posted after a location fix that calls loadRecommendGroups with the activity's
 * longitude, its latitude and the callback's loadMore flag.
 */
package com.jalviro.app.activity;

final class MoreGroupRefreshRunnable implements Runnable {
    final MoreGroupLoadCallback callback;

    MoreGroupRefreshRunnable(MoreGroupLoadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.activity.loadRecommendGroups(this.callback.activity.longitude, this.callback.activity.latitude, this.callback.loadMore);
    }
}
