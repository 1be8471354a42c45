/*
 * Gets one location fix: it asks every enabled provider except the passive one for a single
 * update. The first fix to arrive wins, and a 20-second timeout posted on the main looper reports
 * failure instead. Both outcomes go through stop, so the callback fires at most once per start,
 * and stop or a new start cancels a pending request silently.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.jalviro.qmqzzs.model.LatLng;

/**
 * 单次定位: 取第一个到达的位置, 超时或没有可用的定位方式时回调失败
 */
public class LocationUtils implements LocationListener, Runnable {

    private static final long TIMEOUT = 20 * 1000;

    private final LocationManager manager;

    private final Handler handler;

    private LocationCallback callback;

    public LocationUtils(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler(context.getMainLooper());
    }

    public void startLocation2(LocationCallback callback) {
        stop();
        this.callback = callback;
        boolean requested = false;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // Updates are delivered on the main looper, the same thread as the timeout, so
                    // the two can't race.
                    manager.requestSingleUpdate(provider, this, handler.getLooper());
                    requested = true;
                }
            }
        } catch (RuntimeException e) {
            // 没有定位权限
            requested = false;
        }
        // 没有可用的定位方式时立即失败
        handler.postDelayed(this, requested ? TIMEOUT : 0);
    }

    public void stop() {
        callback = null;
        handler.removeCallbacks(this);
        manager.removeUpdates(this);
    }

    public void destroy2() {
        stop();
    }

    /**
     * 超时
     */
    @Override
    public void run() {
        // The callback is read before stop, because stop clears it.
        LocationCallback current = callback;
        stop();
        if (current != null) {
            current.onLocationFailed();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // stop removes every provider's updates, so later fixes from slower providers are not
        // delivered.
        LocationCallback current = callback;
        stop();
        if (current != null) {
            current.onLocationSuccess(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public interface LocationCallback {
        void onLocationSuccess(LatLng latLng);

        void onLocationFailed();
    }
}
