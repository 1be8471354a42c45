/*
 * Dialog button listener that passes its stored text, the activity's group and type to
 * modifyGroup, and does nothing when validateInput returns false.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class SaveConfirmListener implements DialogInterface.OnClickListener {
    final GroupModifyDataActivity activity;
    final String text;

    SaveConfirmListener(GroupModifyDataActivity activity, String text) {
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
