/*
 * Dialog button handler for the group information screen that, like
 * GroupInformationCancelListener, only cancels the dialog on click.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupInformationCancelListenerAlt implements DialogInterface.OnClickListener {

    GroupInformationCancelListenerAlt(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    final GroupInformationActivity activity;
}
