/*
 * Handles the server response to publishing a dynamic. On success it sets cancelToastOnDestroy to
 * false, shows the success toast and posts the runnable that builds the local dynamic and closes
 * the screen. On failure it posts a runnable that calls back into the publish task.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.DynamicRef;

class SendDynamicSuccessCallback implements ApiRequest.ApiCallback {
    final SendDynamicActivity.DynamicPublishTask owner;

    SendDynamicSuccessCallback(final SendDynamicActivity.DynamicPublishTask paramDynamicPublishTask) {
        super();
        this.owner = paramDynamicPublishTask;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        this.owner.outer.postSafely(new SendDynamicFinishRunnable(this));
    }

    public void onSendSuccess(final DynamicRef result) {
        // The flag is turned off before the toast is shown because the posted runnable finishes
        // the activity shortly after.
        this.owner.outer.cancelToastOnDestroy = false;
        this.owner.outer.showToast(R.string.send_dynamic_succeed);
        this.owner.outer.postSafely(new SendDynamicSuccessRunnable(this, result));
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onSendSuccess((DynamicRef)result);
    }
}
