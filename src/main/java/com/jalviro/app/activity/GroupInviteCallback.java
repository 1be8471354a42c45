/*
 * Handles the reply to an invite action on the apply-detail screen. Both paths dismiss the
 * progress indicator first. Code 1 shows operation_success and calls updateNotice for the static
 * pendingMessage with GROUP_USER_INVITE and GROUP_USER_INVITE_AGREED, behaving like
 * GroupInviteAgreedCallback with those two types fixed.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.alnevio.online.type.GroupNoticeType;

class GroupInviteCallback implements ApiRequest.ApiCallback {

    GroupInviteCallback(GroupApplyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.dismissProgress();

        // Error code -100 shows msg as given; any other code shows operation_failed.
        if (errorCode == -100) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast(R.string.operation_failed);
        }
    }

    public void onInviteResult(ApiResponse response) {
        activity.dismissProgress();

        if (response.getCode() == 1) {
            this.activity.activity.showToast(R.string.operation_success);
            // pendingMessage is read when the reply arrives, so it must still describe the notice
            // this request was sent for.
            activity.updateNotice(GroupApplyDetailActivity.pendingMessage.getGroupId(),
                    GroupApplyDetailActivity.pendingMessage.getFromUserId(),
                    GroupApplyDetailActivity.pendingMessage.getToUserId(),
                    GroupNoticeType.GROUP_USER_INVITE,
                    GroupNoticeType.GROUP_USER_INVITE_AGREED);
        } else {
            this.activity.activity.showToast(R.string.operation_failed);
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onInviteResult((ApiResponse) result);
    }

    final GroupApplyDetailActivity activity;
}
