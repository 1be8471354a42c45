/*
 * Cancel button handler for the failed voice save dialog that only closes the dialog, giving up
 * the save.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class TalkShowSaveCancelListener implements DialogInterface.OnClickListener {
    final TalkShowSaveCallback owner;

    TalkShowSaveCancelListener(final TalkShowSaveCallback paramTalkShowSaveCallback) {
        super();
        this.owner = paramTalkShowSaveCallback;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        paramDialogInterface.cancel();
    }
}
