/*
 * Runs after a successful group data save: it reloads the head icon, sets RESULT_OK on the screen
 * and updates the cached group in GroupInfoLoader.
 */
package com.jalviro.app.activity;

import android.app.Activity;

import com.jalviro.app.utils.GroupInfoLoader;

class GroupDataSaveSuccessRunnable implements Runnable {

    GroupDataSaveSuccessRunnable(GroupDataSaveResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.owner.loadHeadIcon();
        callback.task.owner.setResult(Activity.RESULT_OK);

        // Only the headUrl recorded by GroupDataSaveResultCallback carries data; the other fields
        // go as empty strings or nulls. groupInfo must be loaded, because its group id is read
        // here.
        GroupInfoLoader.updateGroup(
                callback.task.owner.groupInfo.getGroupId(),
                "",
                null,
                callback.task.headUrl,
                null,
                null,
                null);
    }

    final GroupDataSaveResponseCallback callback;
}
