/*
 * Dialog button handler that only cancels the dialog, leaving the post compose screen open so the
 * user can keep editing.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendPostCancelListener implements DialogInterface.OnClickListener {
    final SendPostActivity activity;

    SendPostCancelListener(final SendPostActivity paramSendPostActivity) {
        super();
        this.activity = paramSendPostActivity;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        paramDialogInterface.cancel();
    }
}
