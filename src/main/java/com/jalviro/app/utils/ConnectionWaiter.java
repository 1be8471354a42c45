/*
 * Polls a connect manager on a background thread every 500 ms while it reports connecting, then
 * posts a ConnectedNotifier to the handler so the callback runs on the handler's thread.
 */
package com.jalviro.app.utils;

import android.os.Handler;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

class ConnectionWaiter extends Thread {
    final ConnectManager manager;
    final SocialServiceConnection connection;
    final Handler handler;

    ConnectionWaiter(SocialServiceConnection connection,ConnectManager connectManager, Handler handler) {
        this.connection = connection;
        this.manager = connectManager;
        this.handler = handler;
    }

    @Override
    public void run() {
        long waitingTime = 0;
        while (this.manager.isConnecting()) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only sleep time is counted. After 40 sleeps the sum is 20000, which is not above the
            // limit, so the loop ends after the 41st sleep at 20500 ms at most.
            waitingTime += 500;
            if (waitingTime > 20000) {
                break;
            }
        }
        // This is posted both when connecting ends and when the wait times out, and the callback
        // gets no sign of which one happened.
        handler.post(new ConnectedNotifier(this));
    }

}
