/*
 * Receives the group loaded for the group data screen, stores it on the screen and redraws its
 * views.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.jalviro.qmqzzs.model.Group;

class GroupDataLoadCallback implements ApiRequest.ApiCallback {

    GroupDataLoadCallback(GroupDataActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure does nothing, so the screen keeps its current groupInfo and views.
     */
    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
    }

    public void onDataLoaded(Group group) {
        // A null group is ignored in the same way.
        if (group != null) {
            activity.groupInfo = group;
            activity.refreshViews();
        }
    }

    @Override
    public void onResult(BaseResult result) {
        // The result must be a Group; any other BaseResult type fails this cast.
        onDataLoaded((Group) result);
    }

    final GroupDataActivity activity;
}
