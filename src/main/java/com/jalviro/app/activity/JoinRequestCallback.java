/*
 * Handles the reply to a join request sent from GroupModifyDataActivity. Each outcome first calls
 * submitModification on the activity, then shows a toast.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.app.utils.ApiRequest;

class JoinRequestCallback implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupModifyDataActivity activity;

    JoinRequestCallback(GroupModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.submitModification();
        if (statusCode == -100) {
            // With status -100, the url text is shown directly as the toast.
            activity.activity.showToast(url);
        } else {
            activity.activity.showToast("加入申请发送失败！");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.submitModification();
        // Only code 1 closes the screen; other codes leave it open after the failure toast.
        if (response.getCode() == 1) {
            activity.activity.showToast("加入申请发送成功！");
            activity.finish();
        } else {
            activity.activity.showToast("加入申请发送失败！");
        }
    }
}
