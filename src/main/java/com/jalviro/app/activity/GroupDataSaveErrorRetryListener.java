/*
 * Retry handler for the dialog built by GroupDataSaveErrorRunnable; it starts a new thread running
 * the AvatarUploadTask reached through that runnable's callback.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class GroupDataSaveErrorRetryListener implements DialogInterface.OnClickListener {

    GroupDataSaveErrorRetryListener(GroupDataSaveErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(runnable.callback.task).start();
    }

    final GroupDataSaveErrorRunnable runnable;
}
