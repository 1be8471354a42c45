/*
 * Dialog button handler that closes the dialog and then finishes the dynamic compose activity,
 * abandoning what was being written.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendDynamicExitListener implements DialogInterface.OnClickListener {
    final SendDynamicActivity activity;

    SendDynamicExitListener(final SendDynamicActivity paramSendDynamicActivity) {
        super();
        this.activity = paramSendDynamicActivity;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        // The dialog is cancelled before its hosting activity is finished.
        paramDialogInterface.cancel();
        this.activity.finish();
    }
}
