/*
 * Posted to the main-looper handler to finish login when no connect callback is awaited.
 */
package com.jalviro.qmqzzs.session;

class LoginSuccessRunnable implements Runnable {
    final LoginThread owner;

    LoginSuccessRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.onLoginSucceeded();
    }
}
