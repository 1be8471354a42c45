/*
 * Handles the server's reply to saving a group's labels for the label-editing screen. Both reply
 * paths first call saveLabels on the screen and then pick a toast. A reply with code 1 also
 * refreshes the cached group through GroupInfoLoader, hands the labels back to the caller and
 * finishes.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.GroupInfoLoader;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseResult;
import com.jalviro.qmqzzs.model.Group;

import java.util.ArrayList;

class AddGroupLabelCallback implements ApiRequest.ApiCallback {

    AddGroupLabelCallback(AddGroupLabelActivity activity, Group group, ArrayList labels, boolean finishOnFailure) {
        this.activity = activity;
        this.group = group;
        this.labels = labels;
        this.finishOnFailure = finishOnFailure;
    }

    @Override
    public void onFailure(int errorCode, String msg, ApiResponse response, Throwable throwable) {
        // This runs on failure as well as on success, so saveLabels is reached whatever the server
        // answered.
        activity.saveLabels();

        // The server text is shown only for error code -100 with a non-empty msg. For example,
        // -100 with an empty msg, or any other code, falls back to save_group_failed.
        if (errorCode == -100 && !StringUtils.isEmpty((CharSequence) msg)) {
            this.activity.activity.showToast(msg);
        } else {
            this.activity.activity.showToast(R.string.save_group_failed);
        }

        // With finishOnFailure false, the screen stays open after a failure.
        if (this.finishOnFailure) {
            activity.finish();
        }
    }

    public void onSuccess(ApiResponse response) {
        activity.saveLabels();

        if(response.getCode() == 1) {
            this.activity.activity.showToast(R.string.save_group_succeed);
            // Only the labels argument carries data; the other group fields are passed as empty
            // strings or nulls.
            GroupInfoLoader.updateGroup(group.getGroupId(), "", null, "", labels, null, null);

            Intent labelsResult = new Intent();
            // The caller reads the saved list back from the labels extra, under result code -1.
            labelsResult.putExtra("labels", labels);
            activity.setResult(-1, labelsResult);
            activity.finish();
        } else {
            this.activity.activity.showToast(R.string.save_group_failed);
            if (this.finishOnFailure) {
                activity.finish();
            }
        }
    }

    @Override
    public void onResult(BaseResult result) {
        onSuccess((ApiResponse) result);
    }

    final AddGroupLabelActivity activity;
    final Group group;
    final ArrayList labels;
    final boolean finishOnFailure;
}
