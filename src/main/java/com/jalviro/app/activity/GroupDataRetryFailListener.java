/*
 * Retry button handler for the avatar save failure dialog; each click starts a new thread that
 * runs the same AvatarUploadTask again.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupDataRetryFailListener implements DialogInterface.OnClickListener {

    GroupDataRetryFailListener(GroupDataRetryFailRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(runnable.task).start();
    }

    final GroupDataRetryFailRunnable runnable;
}
