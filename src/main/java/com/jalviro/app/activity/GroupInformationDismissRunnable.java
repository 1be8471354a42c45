/*
 * Posted to close the group information screen's loading dialog; it does nothing when that dialog
 * is null.
 */
package com.jalviro.app.activity;

class GroupInformationDismissRunnable implements Runnable {

    GroupInformationDismissRunnable(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    final GroupInformationActivity activity;
}
