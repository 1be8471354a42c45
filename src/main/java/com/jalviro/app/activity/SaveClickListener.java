/*
 * Dialog button listener that sends the text captured at construction to modifyGroup, with the
 * activity's group and type, only when validateInput returns true.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener {
    final GroupModifyDataActivity activity;
    final String text;

    SaveClickListener(GroupModifyDataActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (activity.validateInput()) {
            activity.modifyGroup(activity.group, text, activity.type);
        }
    }
}
