/*
 * Records the outcome of the image upload step for a dynamic on its publish task. Success stores
 * the uploaded pictures and their image JSON and sets useUploadedUrls; failure only clears that
 * flag.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UploadResult;

class SendDynamicResultCallback implements ApiRequest.ApiCallback {
    final SendDynamicActivity.DynamicPublishTask owner;

    SendDynamicResultCallback(final SendDynamicActivity.DynamicPublishTask paramDynamicPublishTask) {
        super();
        this.owner = paramDynamicPublishTask;
    }

    @Override
    public void onFailure(final int statusCode, final String errorMessage, final ApiResponse errorResponse,
            final Throwable throwable) {
        // Pictures and image JSON stored by an earlier attempt are not cleared here; only the flag
        // changes.
        this.owner.useUploadedUrls = false;
    }

    public void handleSendInfo(final UploadResult result) {
        this.owner.pendingImages = result.getPictures();
        this.owner.imageUrls = result.getImgJson();
        this.owner.useUploadedUrls = true;
    }

    @Override
    public void onSuccess(final BaseModel result) {
        // The cast expects this callback to be used only for requests whose response is an
        // UploadResult.
        this.handleSendInfo((UploadResult)result);
    }
}
