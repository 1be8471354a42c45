/*
 * Handles the "yes" answer of the add-to-blacklist prompt. It reports the "Delete_chat" event
 * through UmengHelper, then asks the popup to add the user; the popup checks the network itself.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

import com.jalviro.app.utils.UmengHelper;

class ConfirmBlacklistListener implements DialogInterface.OnClickListener {
    final UserActionPopup popup;

    ConfirmBlacklistListener(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface,
                        int paramInt) {
        UmengHelper.onEvent(this.popup.activity, "Delete_chat");
        this.popup.addToBlacklist();
    }
}
