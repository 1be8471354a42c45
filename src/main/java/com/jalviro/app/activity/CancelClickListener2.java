/*
 * Dialog button listener that only cancels the dialog it was clicked in; the held activity is
 * never read.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final GroupMemberActivity activity;

    CancelClickListener2(GroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
