/*
 * Shows the retry dialog after a failed user detail refresh; any exception from building or
 * showing it is only printed.
 */
package com.jalviro.qmqzzs.session;

class LoginFailedRunnable implements Runnable {
    final LoginThread owner;

    LoginFailedRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.showRetryDialog();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
