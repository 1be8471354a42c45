/*
 * Handles the reply to upgrading a group's capacity on the group information screen. Both paths
 * call runWhenConnected first. A reply with code 1 shows the success text, marks dataChanged and,
 * if the screen holds a group, raises its local capacity and calls refresh(true). Anything else
 * shows the upgrade failure string.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;

class GroupInformationUpgradeCallback implements ApiRequest.ApiCallback {

    GroupInformationUpgradeCallback(GroupInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        activity.runWhenConnected();
        // The server text is shown only for error code -100 with a non-empty msg; otherwise the
        // upgrade failure string appears.
        if (errorCode == -100 && !StringUtils.isEmpty((CharSequence) msg)) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast(activity.getString(R.string.group_information_upgrade_failure));
        }
    }

    public void onSuccess(ApiResponse response) {
        activity.runWhenConnected();
        if(response.getCode() == 1){
            this.activity.activity.showToast(activity.activity.getString(R.string.group_information_upgrade_success));
            this.activity.dataChanged = true;
            // Without a loaded group, the success toast and dataChanged still happen, but no
            // capacity change or refresh runs.
            if (this.activity.group != null) {
                // Each upgrade adds 20 seats, capped at 150
                int nextCapacity = this.activity.group.getCapacity() + 20;
                // For example, a capacity of 100 becomes 120, while 140 would give 160 and is
                // clamped to 150. Only the local Group object changes here.
                if (nextCapacity > 150) {
                    this.activity.group.setCapacity(150);
                } else {
                    this.activity.group.setCapacity(nextCapacity);
                }
                this.activity.refresh(true);
            }
        } else {
            this.activity.activity.showToast(activity.getString(R.string.group_information_upgrade_failure));
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSuccess((ApiResponse) result);
    }

    final GroupInformationActivity activity;
}
