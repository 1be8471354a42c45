/*
 * Confirm-button listener that cancels the dialog first, then asks GroupMemberActivity to remove
 * the member captured at construction.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.model.UserInfo;

class RemoveMemberConfirmListener implements DialogInterface.OnClickListener {
    final GroupMemberActivity activity;
    final UserInfo member;

    RemoveMemberConfirmListener(GroupMemberActivity activity, UserInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.removeMember(member);
    }
}
