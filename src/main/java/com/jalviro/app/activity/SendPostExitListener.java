/*
 * Dialog button handler that closes the dialog and then finishes the post compose activity,
 * abandoning what was being written.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendPostExitListener implements DialogInterface.OnClickListener {
    final SendPostActivity activity;

    SendPostExitListener(final SendPostActivity paramSendPostActivity) {
        super();
        this.activity = paramSendPostActivity;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        paramDialogInterface.cancel();
        this.activity.finish();
    }
}
