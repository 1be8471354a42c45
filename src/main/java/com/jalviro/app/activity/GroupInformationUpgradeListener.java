/*
 * Confirm button handler for the upgrade prompt on the group information screen: it cancels the
 * dialog and then calls doUpgrade on the screen.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupInformationUpgradeListener implements DialogInterface.OnClickListener {

    GroupInformationUpgradeListener(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        activity.doUpgrade();
    }

    final GroupInformationActivity activity;
}
