/*
 * Handles the "yes" answer of the cancel-blacklist prompt. It reports the "Delete_chat" event
 * through UmengHelper, then asks the popup to remove the user; the popup checks the network
 * itself.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

import com.jalviro.app.utils.UmengHelper;

class ConfirmDeleteBlacklistListener implements DialogInterface.OnClickListener {
    final UserActionPopup popup;

    ConfirmDeleteBlacklistListener(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {
        UmengHelper.onEvent(this.popup.activity, "Delete_chat");
        this.popup.removeFromBlacklist();
    }
}
