/*
 * Receives the group loaded for the group information screen, stores it and redraws the screen
 * with refresh(false).
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.jalviro.qmqzzs.model.Group;

class GroupInformationLoadCallback implements ApiRequest.ApiCallback {

    GroupInformationLoadCallback(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
    }

    public void onInfoLoaded(Group group) {
        if (group != null) {
            this.activity.group = group;
            this.activity.refresh(false);
        }
    }

    @Override
    public void onResult(BaseResult result) {
        // The result must be a Group; any other BaseResult type fails this cast.
        onInfoLoaded((Group) result);
    }

    final GroupInformationActivity activity;
}
