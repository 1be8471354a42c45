/*
 * Handles the reply to a group save request from GroupModifyDataActivity. Each outcome first calls
 * submitModification, then shows a toast. On code 1, the string stored in groupId is written into
 * the group info through GroupInfoLoader.updateGroup, in a slot chosen by type. The same string is
 * then passed back to the activity through returnResult.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;

class SaveGroupCallback2 implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupModifyDataActivity activity;
    final int type;
    final Group params;
    final String groupId;

    SaveGroupCallback2(GroupModifyDataActivity activity, int type, Group params, String groupId) {
        this.activity = activity;
        this.type = type;
        this.params = params;
        this.groupId = groupId;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.submitModification();
        // Status -100 with non-empty url text shows that text; otherwise save_group_failed is
        // shown.
        if (statusCode == -100 && !StringUtils.isEmpty((CharSequence) url)) {
            activity.activity.showToast(url);
        } else {
            activity.activity.showToast(R.string.save_group_failed);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.submitModification();
        if (response.getCode() == 1) {
            activity.activity.showToast(R.string.save_group_succeed);
            // Type 0 puts the string in the third argument and type 1 in the sixth; any other type
            // skips updateGroup but still calls returnResult.
            if (type == 0) {
                GroupInfoLoader.updateGroup(params.getGroupId(), "", groupId,
                        "", null, null, null);
            } else if (type == 1) {
                GroupInfoLoader.updateGroup(params.getGroupId(), "", null,
                        "", null, groupId, null);
            }
            activity.returnResult(groupId);
        } else {
            activity.activity.showToast(R.string.save_group_failed);
        }
    }
}
