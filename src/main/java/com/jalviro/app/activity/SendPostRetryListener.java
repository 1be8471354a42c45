/*
 * Retry button handler that starts the same post publish task again on a new background thread, so
 * state from the failed attempt is carried over.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendPostRetryListener implements DialogInterface.OnClickListener {
    final SendPostFailedRunnable owner;

    SendPostRetryListener(final SendPostFailedRunnable paramSendPostFailedRunnable) {
        super();
        this.owner = paramSendPostFailedRunnable;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        new Thread(this.owner.owner).start();
    }
}
