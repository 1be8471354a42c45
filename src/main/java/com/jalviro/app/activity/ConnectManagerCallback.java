/*
 * Receives the ConnectManager once SocialConnector has connected and passes it to ConnectActivity
 * through bindConnectManager. It skips the hand-off if the activity has been destroyed by then.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.SocialConnector;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

class ConnectManagerCallback implements SocialConnector.ConnectCallback {
    final ConnectActivity activity;

    ConnectManagerCallback(ConnectActivity connectactivity) {
        activity = connectactivity;
    }

    @Override
    public void onConnected(ConnectManager connectmanager) {
        if (!activity.isActivityDestroyed()) {
            activity.bindConnectManager(connectmanager);
        }
    }
}
