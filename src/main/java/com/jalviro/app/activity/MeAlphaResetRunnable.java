/*
 * Runnable that sets MeActivity's status bar alpha to 0.0 when run.
 */
package com.jalviro.app.activity;

final class MeAlphaResetRunnable implements Runnable {
    final MeActivity activity;

    MeAlphaResetRunnable(MeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.setStatusBarAlpha(0.0f);
    }
}
