/*
 * Handles the reply to leaving a group from the group information screen. Both paths first call
 * runWhenConnected on the screen. Code 1 shows the success text and, if a ConnectManager is set,
 * passes the group's id to noticeGroupMove.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;

class GroupInformationExitCallback implements ApiRequest.ApiCallback {

    GroupInformationExitCallback(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.runWhenConnected();

        // Error code -100 shows msg as given; any other failure shows the fixed failure text.
        if (errorCode == -100) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast("退群失败！");
        }
    }

    public void onSuccess(ApiResponse response) {
        activity.runWhenConnected();

        if(response.getCode() == 1){
            this.activity.activity.showToast("退群成功！");
            if(activity.connectManager != null) {
                // The screen's group must be set here, since its id is read.
                activity.connectManager.noticeGroupMove(activity.group.getGroupId());
            }
        } else {
            this.activity.activity.showToast("退群失败！");
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSuccess((ApiResponse) result);
    }

    final GroupInformationActivity activity;
}
