/*
 * Retry button handler that starts the same publish task object again on a new background thread,
 * so fields left by the failed attempt are still in place.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendDynamicRetryListener implements DialogInterface.OnClickListener {
    final SendDynamicFailedRunnable owner;

    SendDynamicRetryListener(final SendDynamicFailedRunnable paramSendDynamicFailedRunnable) {
        super();
        this.owner = paramSendDynamicFailedRunnable;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        new Thread(this.owner.owner).start();
    }
}
