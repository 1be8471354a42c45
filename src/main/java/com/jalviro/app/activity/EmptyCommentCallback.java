/*
 * Callback whose failure and response handlers do nothing, so the request's result is discarded.
 * onSuccess still casts to ApiResponse, so any other model type would throw ClassCastException.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class EmptyCommentCallback implements ApiRequest.ApiCallback
{
    final DynamicDetailsActivity activity;
    EmptyCommentCallback(DynamicDetailsActivity carddresultactivity)
    {
        activity = carddresultactivity;
    }
    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable) {}
    public void onResponse(ApiResponse apiresponse) {}
    public void onSuccess(BaseModel basemodel)
    {
        onResponse((ApiResponse)basemodel);
    }
}
