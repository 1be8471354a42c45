/*
 * Confirm button handler for leaving a group from the group information screen: it cancels the
 * dialog and then calls exitGroup on the screen.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupInformationExitListener implements DialogInterface.OnClickListener {

    GroupInformationExitListener(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.exitGroup();
    }

    final GroupInformationActivity activity;
}
