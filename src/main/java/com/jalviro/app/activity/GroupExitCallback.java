/*
 * Handles the server's reply to leaving a group from the details screen. Both paths dismiss the
 * loading indicator first. A reply with code 1 sets result code 100, shows the success text and,
 * when a ConnectManager is present, passes the group id to its noticeGroupMove.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;

class GroupExitCallback implements ApiRequest.ApiCallback {

    GroupExitCallback(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.dismissLoading();

        // Error code -100 shows msg as given; any other code shows the fixed failure text.
        if (errorCode == -100) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast("退群失败！");
        }
    }

    public void onSuccess(ApiResponse response) {
        activity.dismissLoading();

        if(response.getCode() == 1){
            activity.setResult(100);
            this.activity.activity.showToast("退群成功！");
            // When connectManager is null, the notice is skipped but the success toast and result
            // code still stand.
            if(activity.connectManager != null) {
                activity.connectManager.noticeGroupMove(activity.groupId);
            }
        } else {
            this.activity.activity.showToast("退群失败！");
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSuccess((ApiResponse) result);
    }

    final GroupDetailsActivity activity;
}
