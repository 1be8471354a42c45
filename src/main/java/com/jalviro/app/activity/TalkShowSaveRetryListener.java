/*
 * Retry button handler for a failed voice save: it closes the dialog and then calls saveVoice on
 * the screen to run the save again.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class TalkShowSaveRetryListener implements DialogInterface.OnClickListener {
    final TalkShowSaveCallback owner;

    TalkShowSaveRetryListener(final TalkShowSaveCallback paramTalkShowSaveCallback) {
        super();
        this.owner = paramTalkShowSaveCallback;
    }

    @Override
    public void onClick(final DialogInterface paramDialogInterface, final int p1) {
        paramDialogInterface.cancel();
        this.owner.activity.saveVoice();
    }
}
