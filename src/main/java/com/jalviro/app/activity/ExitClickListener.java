/*
 * Dialog button listener that finishes GroupModifyDataActivity on click; the dialog and button
 * index are ignored.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final GroupModifyDataActivity activity;

    ExitClickListener(GroupModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
