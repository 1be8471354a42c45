/*
 * Handles the reply to a set-manager request from GroupMemberActivity. Both outcomes call
 * refreshMembers first, then show a toast. Code 1 adds the stored member through group.addMember
 * and redraws the adapter if one exists.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class SetManagerCallback implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupMemberActivity activity;
    final UserInfo member;

    SetManagerCallback(GroupMemberActivity activity, UserInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.refreshMembers();
        // Status -100 with non-empty url text shows that text; every other failure shows the fixed
        // message.
        if (statusCode == -100 && !StringUtils.isEmpty((CharSequence) url)) {
            activity.activity.showToast(url);
        } else {
            activity.activity.showToast("设置管理员失败!");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.refreshMembers();
        // Any other code counts as failure, and the group is left unchanged.
        if (response.getCode() == 1) {
            activity.activity.showToast("设置管理员成功!");
            activity.group.addMember(member);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            activity.activity.showToast("设置管理员失败!");
        }
    }
}
