/*
 * Handles the image upload response for a CreateGroupTask. On success it stores the returned image
 * JSON as the outer activity's headPath, which the create-group runnables later pass to
 * createGroup, and sets isSubmitting to true. On failure it only sets isSubmitting to false.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UploadResult;
import com.jalviro.app.utils.ApiRequest;

class GroupInfoCallback implements ApiRequest.ApiCallback {
    final CreateGroupTagActivity.CreateGroupTask callback;

    GroupInfoCallback(CreateGroupTagActivity.CreateGroupTask creategroupinfocallback) {
        callback = creategroupinfocallback;
    }


    @Override
    public void onFailure(int i, String s, ApiResponse resp, Throwable throwable) {
        callback.outer.isSubmitting = false;
    }

    public void onGroupLoaded(UploadResult response) {
        callback.outer.headPath = response.getImgJson();
        callback.outer.isSubmitting = true;
    }

    @Override
    public void onSuccess2(BaseModel s) {
        onGroupLoaded((UploadResult) s);
    }

}
