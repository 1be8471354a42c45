/*
 * Dialog button listener that finishes GroupModifyDataActivity, closing the screen, whatever
 * button index is passed.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final GroupModifyDataActivity activity;

    CloseClickListener(GroupModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
