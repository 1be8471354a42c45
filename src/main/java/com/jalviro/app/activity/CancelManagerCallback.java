/*
 * Handles the reply to a cancel-manager request from GroupMemberActivity. Both outcomes call
 * refreshMembers first, then show a toast. Code 1 moves the stored member back among ordinary
 * members and redraws the adapter if one exists.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class CancelManagerCallback implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupMemberActivity activity;
    final UserInfo member;

    CancelManagerCallback(GroupMemberActivity activity, UserInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.refreshMembers();
        // Status -100 with non-empty text in url shows that text; every other failure shows the
        // fixed message.
        if (statusCode == -100 && !StringUtils.isEmpty((CharSequence) url)) {
            activity.activity.showToast(url);
        } else {
            activity.activity.showToast("取消管理员失败!");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.refreshMembers();
        // Any code other than 1 counts as failure even though the request itself completed.
        if (response.getCode() == 1) {
            activity.activity.showToast("取消管理员成功!");
            activity.group.moveToMembers(member);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            activity.activity.showToast("取消管理员失败!");
        }
    }
}
