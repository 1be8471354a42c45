/*
 * Posted by ConnectListener; runs onLoginSucceeded for the login thread that started the connect.
 */
package com.jalviro.qmqzzs.session;

class ConnectReadyRunnable implements Runnable {
    final ConnectListener parent;

    ConnectReadyRunnable(ConnectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.owner.onLoginSucceeded();
    }
}
