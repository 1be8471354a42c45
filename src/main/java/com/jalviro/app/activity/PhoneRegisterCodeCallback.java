/*
 * Handles the request for a phone verification code. Success shows a confirmation toast. Failure
 * stops the countdown, restores the get-code button's text and makes the button clickable again,
 * so the user can request a new code.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;

final class PhoneRegisterCodeCallback implements ApiRequest.ApiCallback {
    final PhoneRegisterActivity activity;

    PhoneRegisterCodeCallback(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onCodeSent((ApiResponse) baseModel);
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable throwable) {
        this.activity.countdownTimer.cancel();
        this.activity.getCodeButton.setText(this.activity.activity.getString(R.string.get_identifying_code));
        this.activity.getCodeButton.setClickable(true);
        // Code -100 with a non-empty message shows the server's text; any other code, or an empty
        // message, shows the generic failure string.
        if (code != -100 || TextUtils.isEmpty(message)) {
            this.activity.showToast((int) R.string.get_identifying_code_failed);
        } else {
            this.activity.showToast(message);
        }
    }

    public void onCodeSent(ApiResponse response) {
        this.activity.showToast(this.activity.getString(R.string.get_identifying_code_success));
    }
}
