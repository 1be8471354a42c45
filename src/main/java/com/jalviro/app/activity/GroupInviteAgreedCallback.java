/*
 * Handles the reply to acting on a group notice on the apply-detail screen, with the two notice
 * types supplied by whoever builds it. Both paths dismiss the progress indicator first. Code 1
 * shows operation_success and calls updateNotice with the group and user ids of the static
 * pendingMessage plus joinNotice and agreedNotice.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.alnevio.online.type.GroupNoticeType;

class GroupInviteAgreedCallback implements ApiRequest.ApiCallback {

    final GroupApplyDetailActivity activity;
    /**
     * joinNotice goes to updateNotice as the first notice type and agreedNotice as the second;
     * GroupInviteCallback fixes them to GROUP_USER_INVITE and GROUP_USER_INVITE_AGREED.
     */
    final GroupNoticeType joinNotice;
    final GroupNoticeType agreedNotice;

    GroupInviteAgreedCallback(GroupApplyDetailActivity activity, GroupNoticeType joinNotice, GroupNoticeType agreedNotice) {
        this.activity = activity;
        this.joinNotice = joinNotice;
        this.agreedNotice = agreedNotice;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.dismissProgress();

        // Error code -100 shows msg as given; other codes show operation_failed.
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
            // pendingMessage is a static field on GroupApplyDetailActivity and must be non-null
            // when a success reply arrives.
            activity.updateNotice(GroupApplyDetailActivity.pendingMessage.getGroupId(),
                    GroupApplyDetailActivity.pendingMessage.getFromUserId(),
                    GroupApplyDetailActivity.pendingMessage.getToUserId(),
                    joinNotice,
                    agreedNotice);
        } else {
            this.activity.activity.showToast(R.string.operation_failed);
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onInviteResult((ApiResponse) result);
    }
}
