/*
 * Confirm button handler for leaving a group from the details screen: it cancels the dialog first
 * and then asks the screen to exit the group.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupDetailsExitListener implements DialogInterface.OnClickListener {

    GroupDetailsExitListener(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.exitGroup();
    }

    final GroupDetailsActivity activity;
}
