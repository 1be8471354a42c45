/*
 * When the login prompt closes by any means, removes its activity from ApiRequest.shownActivities
 * so the set no longer lists it.
 */
package com.jalviro.app.utils;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final LoginDialogTask owner;

    DialogDismissListener(LoginDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ApiRequest.shownActivities.remove(this.owner.activity);
    }
}
