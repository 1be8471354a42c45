/*
 * Handles the server response to publishing a post. Success sets cancelToastOnDestroy to false and
 * then takes one of two paths depending on the selected theme. A theme whose name contains a fixed
 * marker text gets its own toast and the screen finishes at once. Any other case gets the normal
 * toast and a posted runnable that returns the new thread. Failure posts a runnable that calls
 * back into the publish task.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.DynamicRef;

class SendPostSuccessCallback implements ApiRequest.ApiCallback {
    final SendPostActivity.PostPublishTask owner;

    SendPostSuccessCallback(final SendPostActivity.PostPublishTask paramPostPublishTask) {
        super();
        this.owner = paramPostPublishTask;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        this.owner.outer.postSafely(new SendPostFinishRunnable(this));
    }

    public void onPostSuccess(final DynamicRef result) {
        this.owner.outer.cancelToastOnDestroy = false;
        // With no theme selected, or a name without the marker, the normal success path below is
        // used.
        if ((this.owner.outer.selectedTheme != null) && (this.owner.outer.selectedTheme.getName().indexOf("灌水") != -1)) {
            this.owner.outer.showToast(R.string.send_post_succeed_irrigation);
            this.owner.outer.finish();
            return;
        }
        this.owner.outer.showToast(R.string.send_post_succeed);
        this.owner.outer.postSafely(new SendPostSuccessRunnable(this, result));
    }

    @Override
    public void onSuccess(final BaseModel result) {
        this.onPostSuccess((DynamicRef)result);
    }
}
