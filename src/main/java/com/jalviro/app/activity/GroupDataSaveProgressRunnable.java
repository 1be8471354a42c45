/*
 * Shows the save progress dialog for an AvatarUploadTask and stores the dialog on the task, so
 * later runnables can dismiss it.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class GroupDataSaveProgressRunnable implements Runnable {

    GroupDataSaveProgressRunnable(GroupDataActivity.AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Created lazily and reused on retries
        if (task.progressDialog == null) {
            task.progressDialog = new ProgressDialogWrapper(task.owner.activity);
        }

        // The message is set and show is called on every run, for a new dialog and a reused one
        // alike.
        task.progressDialog.setMessage(task.owner.getString(R.string.save_group_progress));
        task.progressDialog.show();
    }

    final GroupDataActivity.AvatarUploadTask task;
}
