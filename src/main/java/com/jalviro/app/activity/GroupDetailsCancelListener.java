/*
 * Dialog button handler for the group details screen; a click only cancels the dialog.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupDetailsCancelListener implements DialogInterface.OnClickListener {

    GroupDetailsCancelListener(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final GroupDetailsActivity activity;
}
