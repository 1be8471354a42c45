/*
 * Shows the save-error dialog after a failed request for an AvatarUploadTask, using the server
 * message when there is one. It first dismisses the task's progress dialog, and its retry button
 * reruns the task through GroupDataSaveErrorRetryListener.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class GroupDataSaveErrorRunnable implements Runnable {

    GroupDataSaveErrorRunnable(GroupDataSaveResponseCallback callback, String msg) {
        this.callback = callback;
        this.message = msg;
    }

    @Override
    public void run() {
        if (callback.task.progressDialog != null) {
            callback.task.progressDialog.dismiss();
        }

        new DialogBuilder(callback.task.owner.activity)
                .setTitle(R.string.dialog_title)
                .setMessage(TextUtils.isEmpty(message) ? callback.task.owner.getString(R.string.save_group_failed) : message)
                .setPositiveButton(R.string.retry, new GroupDataSaveErrorRetryListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    final GroupDataSaveResponseCallback callback;
    final String message;
}
