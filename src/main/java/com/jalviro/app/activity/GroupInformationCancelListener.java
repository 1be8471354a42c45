/*
 * Dialog button handler for the group information screen; a click only cancels the dialog.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupInformationCancelListener implements DialogInterface.OnClickListener {

    GroupInformationCancelListener(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final GroupInformationActivity activity;
}
