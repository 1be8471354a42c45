/*
 * Handles the reply to a remove-member request from GroupMemberActivity. Both outcomes call
 * refreshMembers first, then show a toast. Code 1 sets memberRemoved, drops the stored member from
 * the group, redraws the adapter when present, and calls updateAdminState.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class RemoveMemberCallback implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupMemberActivity activity;
    final UserInfo member;

    RemoveMemberCallback(GroupMemberActivity activity, UserInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.refreshMembers();
        // Status -100 with non-empty url text shows that text; other failures show the fixed
        // message.
        if (statusCode == -100 && !StringUtils.isEmpty((CharSequence) url)) {
            activity.activity.showToast(url);
        } else {
            activity.activity.showToast("移除失败!");
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.refreshMembers();
        if (response.getCode() == 1) {
            activity.memberRemoved = true;
            activity.activity.showToast("移除成功!");
            activity.group.removeMember(member);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            // updateAdminState runs after the group change, so it sees the member already removed.
            activity.updateAdminState();
        } else {
            activity.activity.showToast("移除失败!");
        }
    }
}
