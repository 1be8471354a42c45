/*
 * Records the outcome of the avatar upload on its AvatarUploadTask. Success stores the returned
 * image JSON as headUrl and sets uploaded; failure clears uploaded.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.jalviro.qmqzzs.model.UploadResult;

class GroupDataSaveResultCallback implements ApiRequest.ApiCallback {

    GroupDataSaveResultCallback(GroupDataActivity.AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        // headUrl is left as it was.
        task.uploaded = false;
    }

    public void onSaveResult(UploadResult result) {
        // headUrl is written before uploaded turns true; GroupDataSaveSuccessRunnable later passes
        // this value to GroupInfoLoader.
        task.headUrl = result.getImgJson();
        task.uploaded = true;
    }

    @Override
    public void onResult(BaseResult result) {
        onSaveResult((UploadResult) result);
    }

    final GroupDataActivity.AvatarUploadTask task;
}
