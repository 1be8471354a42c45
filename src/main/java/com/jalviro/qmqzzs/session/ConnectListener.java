/*
 * Bridges the social connect result back to login: once connected, it posts a ConnectReadyRunnable
 * to the login thread's main-looper handler.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.utils.SocialConnector;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

class ConnectListener implements SocialConnector.ConnectCallback {
    final LoginThread owner;

    ConnectListener(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(ConnectManager manager) {
        owner.handler.post(new ConnectReadyRunnable(this));
    }
}
