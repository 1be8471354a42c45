/*
 * Runs on the handler it was posted to and hands the waiter's connect manager to the connection's
 * callback.
 */
package com.jalviro.app.utils;

class ConnectedNotifier implements Runnable {

    final ConnectionWaiter waiter;

    ConnectedNotifier(ConnectionWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.connection.callback.onConnected(waiter.manager);
    }
}
