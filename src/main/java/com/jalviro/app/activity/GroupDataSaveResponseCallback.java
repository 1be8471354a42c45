/*
 * Handles the reply to saving group data for an AvatarUploadTask and sends each outcome to a
 * runnable posted through the owner screen's postSafely. A failed request posts
 * GroupDataSaveErrorRunnable with the server msg. A reply with a code other than 1 posts
 * GroupDataSaveFailRunnable, and code 1 posts GroupDataSaveSuccessRunnable.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;

class GroupDataSaveResponseCallback implements ApiRequest.ApiCallback {

    GroupDataSaveResponseCallback(GroupDataActivity.AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        task.owner.postSafely(new GroupDataSaveErrorRunnable(this, msg));
    }

    public void onSaveResponse(ApiResponse response) {
        if (response.getCode() == 1) {
            // On success, the progress dialog is dismissed here rather than in a posted runnable.
            if (task.progressDialog != null) {
                task.progressDialog.dismiss();
            }
            task.owner.showToast(R.string.save_group_succeed);
            // dataChanged is set before the success runnable is posted, so it is already true when
            // that runnable runs.
            task.owner.dataChanged = true;
            task.owner.postSafely(new GroupDataSaveSuccessRunnable(this));
        } else {
            task.owner.postSafely(new GroupDataSaveFailRunnable(this));
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSaveResponse((ApiResponse) result);
    }

    final GroupDataActivity.AvatarUploadTask task;
}
