/*
 * Location listener for HomeActivity that stops the locator after the first result, success or
 * failure. A successful fix has its longitude and latitude reported to the nearby service.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.LatLng;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.LocationUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class LocationReportCallback implements LocationUtils.LocationCallback {
    final HomeActivity activity;
    final LocationUtils locator;

    LocationReportCallback(HomeActivity activity, LocationUtils locator) {
        this.activity = activity;
        this.locator = locator;
    }

    @Override
    public void onLocationSuccess(LatLng latLng) {
        locator.stop();
        RequestParams params = new RequestParams();
        params.put("lon", latLng.getLongitude());
        params.put("lat", latLng.getLatitude());
        // No context and no callback object are passed, so nothing here reacts to the report's
        // reply.
        ApiRequest.request(null, null, "http://service.app.example/appservice/near/report_locate_info", params, true, true,
                true, null, true, false);
    }

    @Override
    public void onLocationFailed() {
        locator.stop();
    }
}
