/*
 * Posted to show the save-failed dialog for an AvatarUploadTask. It closes the task's progress
 * dialog, if there is one, and offers cancel or retry; retry reruns the task through
 * GroupDataRetryFailListener.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class GroupDataRetryFailRunnable implements Runnable {

    GroupDataRetryFailRunnable(GroupDataActivity.AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // progressDialog may still be null if the progress dialog was never shown.
        if (task.progressDialog != null) {
            task.progressDialog.dismiss();
        }

        new DialogBuilder(task.owner.activity)
                .setTitle(R.string.dialog_title)
                .setMessage(R.string.save_group_failed)
                .setPositiveButton(R.string.retry, new GroupDataRetryFailListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final GroupDataActivity.AvatarUploadTask task;
}
