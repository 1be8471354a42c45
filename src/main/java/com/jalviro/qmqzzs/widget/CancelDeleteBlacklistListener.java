/*
 * Dialog button handler that only cancels the dialog passed to it and leaves the blacklist
 * unchanged. UserActionPopup uses it as the "no" answer of the cancel-blacklist prompt.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

class CancelDeleteBlacklistListener implements
        DialogInterface.OnClickListener {
    final UserActionPopup popup;

    CancelDeleteBlacklistListener(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {
        paramDialogInterface.cancel();
    }
}
