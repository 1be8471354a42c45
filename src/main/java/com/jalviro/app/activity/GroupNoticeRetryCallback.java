/*
 * Handles the reply to a group-notice action from GroupNoticeActivity for one Message, with the
 * same logic as GroupNoticeCallback. Every outcome first dismisses the progress dialog. Code 1
 * toasts success and calls applyNoticeResult with false. A -100 failure with a response code in
 * the fixed set calls it with true.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.alnevio.online.domain.Message;

class GroupNoticeRetryCallback implements ApiRequest.ApiCallback<ApiResponse> {
    final GroupNoticeActivity activity;
    final Message message;

    GroupNoticeRetryCallback(GroupNoticeActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        activity.dismissProgress();
        if (statusCode == -100) {
            // Example: status -100 with empty url text shows operation_failed; any non-empty url
            // text is shown unchanged.
            activity.activity.showToast(StringUtils.isEmpty((CharSequence) url) ? activity.getString(R.string.operation_failed)
                    : url);
            // Only the five listed codes update the notice; any other code, such as -1000, just
            // leaves the toast.
            switch (activity.getRespCode(error)) {
                case -5004:
                case -5002:
                case -5001:
                case -1007:
                case -1006:
                    activity.applyNoticeResult(message, true);
                    break;
            }
        } else {
            // Any status other than -100 only toasts and leaves the notice untouched.
            activity.activity.showToast(R.string.operation_failed);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.dismissProgress();
        if (response.getCode() == 1) {
            activity.activity.showToast(R.string.operation_success);
            activity.applyNoticeResult(message, false);
        } else {
            activity.activity.showToast(R.string.operation_failed);
        }
    }
}
