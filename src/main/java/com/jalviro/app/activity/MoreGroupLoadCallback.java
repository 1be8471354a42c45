/*
 * Location callback for MoreGroupActivity. It releases the LocationUtils helper on either outcome
 * and stores the coordinates on success. In both cases it then posts a runnable that calls
 * loadRecommendGroups with the activity's coordinates and the loadMore flag.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.LocationUtils;
import com.jalviro.qmqzzs.model.LatLng;

final class MoreGroupLoadCallback implements LocationUtils.LocationCallback {
    final MoreGroupActivity activity;
    final boolean loadMore;
    final LocationUtils helper;

    MoreGroupLoadCallback(MoreGroupActivity activity, LocationUtils helper, boolean loadMore) {
        this.activity = activity;
        this.helper = helper;
        this.loadMore = loadMore;
    }

    @Override
    public void onLocationSuccess(LatLng latLng) {
        this.helper.destroy2();
        this.activity.latitude = latLng.getLatitude();
        this.activity.longitude = latLng.getLongitude();
        this.activity.postSafely(new MoreGroupRefreshRunnable(this));
    }

    @Override
    public void onLocationFailed() {
        this.helper.destroy2();
        // On failure the coordinates are not updated, so the request uses the latitude and
        // longitude the activity already holds.
        this.activity.postSafely(new MoreGroupRetryRunnable(this));
    }
}
