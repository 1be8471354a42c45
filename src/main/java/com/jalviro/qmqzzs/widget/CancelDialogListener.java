/*
 * Button handler that cancels the dialog it receives. UserActionPopup attaches it as the "no"
 * answer to the add-to-blacklist prompt.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final UserActionPopup popup;

    CancelDialogListener(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }

}
