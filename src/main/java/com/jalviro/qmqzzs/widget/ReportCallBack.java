/*
 * Handles the result of the report-user call made in UserActionPopup.reportUser. Both outcomes
 * dismiss the loading view first. A failure then toasts the returned message, and a success toasts
 * reprot_success.
 */
package com.jalviro.qmqzzs.widget;

import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class ReportCallBack implements ApiRequest.ApiCallback {
    final UserActionPopup popup;

    ReportCallBack(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable) {
        popup.loadingView.dismiss();
        Toast.makeText(this.popup.activity, s, Toast.LENGTH_SHORT).show();
    }

    public void onReportSucceed(ApiResponse apiresponse) {
        this.popup.loadingView.dismiss();
        Toast.makeText(this.popup.activity, this.popup.activity.getString(R.string.reprot_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseModel basemodel) {
        // The request asks for ApiResponse.class, so the model arriving here is expected to be an
        // ApiResponse. Any other type makes this cast throw.
        onReportSucceed((ApiResponse) basemodel);
    }
}
