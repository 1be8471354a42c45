/*
 * Runnable posted when locating fails; it still calls loadRecommendGroups with the activity's
 * stored coordinates and the callback's loadMore flag.
 */
package com.jalviro.app.activity;

final class MoreGroupRetryRunnable implements Runnable {
    final MoreGroupLoadCallback callback;

    MoreGroupRetryRunnable(MoreGroupLoadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.activity.loadRecommendGroups(this.callback.activity.longitude, this.callback.activity.latitude, this.callback.loadMore);
    }
}
