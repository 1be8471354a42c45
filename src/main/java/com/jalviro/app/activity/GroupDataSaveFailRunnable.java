/*
 * Shows the save-failed dialog when the save reply carries a code other than 1. It first dismisses
 * the task's progress dialog, and its retry button reruns the task through
 * GroupDataSaveRetryListener; the message here is always save_group_failed.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class GroupDataSaveFailRunnable implements Runnable {

    GroupDataSaveFailRunnable(GroupDataSaveResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.progressDialog != null) {
            callback.task.progressDialog.dismiss();
        }

        new DialogBuilder(callback.task.owner.activity)
                .setTitle(R.string.dialog_title)
                .setMessage(callback.task.owner.getString(R.string.save_group_failed))
                .setPositiveButton(R.string.retry, new GroupDataSaveRetryListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final GroupDataSaveResponseCallback callback;
}
