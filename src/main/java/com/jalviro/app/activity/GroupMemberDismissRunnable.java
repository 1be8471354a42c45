/*
 * Posted to close the member screen's progress dialog; it does nothing while that dialog is null.
 */
package com.jalviro.app.activity;

class GroupMemberDismissRunnable implements Runnable {

    GroupMemberDismissRunnable(GroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    final GroupMemberActivity activity;
}
