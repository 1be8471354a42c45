/*
 * Handles the reply to a request for a password-reset verification code. Success shows a toast.
 * Failure stops the countdown, restores the send button's text and makes it clickable again so the
 * user can ask anew.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class ForgetPasswordCodeCallback implements ApiRequest.ApiCallback {
	final ForgetPasswordActivity activity;

	ForgetPasswordCodeCallback(ForgetPasswordActivity paramForgetPasswordActivity)
	{
		this.activity = paramForgetPasswordActivity;
	}

	public void onCodeSent(ApiResponse paramApiResponse)
	{
		this.activity.showToast(this.activity.getString(R.string.get_identifying_code_success));
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.countdown.cancel();
		this.activity.sendCodeButton.setText(this.activity.activity.getString(R.string.get_identifying_code));
		this.activity.sendCodeButton.setClickable(true);
		// Code -100 with a non-empty message shows the server's text; any other failure shows the
		// generic failure string.
		if ((paramInt == -100) && (!TextUtils.isEmpty(paramString)))
		{
			this.activity.showToast(paramString);
			return;
		}
		this.activity.showToast(R.string.get_identifying_code_failed);
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onCodeSent((ApiResponse)paramBaseModel);
	}
}
