/*
 * Dialog button handler that only cancels the dialog, leaving the dynamic compose screen open so
 * the user can keep editing.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SendDynamicCancelListener implements DialogInterface.OnClickListener {
    final SendDynamicActivity activity;

    SendDynamicCancelListener(final SendDynamicActivity paramSendDynamicActivity) {
        super();
        this.activity = paramSendDynamicActivity;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        paramDialogInterface.cancel();
    }
}
