/*
 * Handles the reply to sending a join request from the group details screen. Both paths dismiss
 * the loading indicator first and then show a toast; no other state changes.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;

class GroupJoinApplyCallback implements ApiRequest.ApiCallback {

    GroupJoinApplyCallback(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.dismissLoading();

        // The server text is shown only for error code -100 with a non-empty msg. For example,
        // -100 with an empty msg falls back to the fixed failure text.
        if (errorCode == -100 && !StringUtils.isEmpty((CharSequence) msg)) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast("加入申请发送失败！");
        }
    }

    public void onSuccess(ApiResponse response) {
        activity.dismissLoading();

        // A reply with any code other than 1 counts as a failure and shows the same failure text
        // as a request error.
        if(response.getCode() == 1){
            this.activity.activity.showToast("加入申请发送成功！");
        } else {
            this.activity.activity.showToast("加入申请发送失败！");
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSuccess((ApiResponse) result);
    }

    final GroupDetailsActivity activity;
}
