/*
 * Retry handler for the dialog built by GroupDataSaveFailRunnable; each click starts a new thread
 * running the AvatarUploadTask held by that runnable's callback.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupDataSaveRetryListener implements DialogInterface.OnClickListener {

    GroupDataSaveRetryListener(GroupDataSaveFailRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(runnable.callback.task).start();
    }

    final GroupDataSaveFailRunnable runnable;
}
