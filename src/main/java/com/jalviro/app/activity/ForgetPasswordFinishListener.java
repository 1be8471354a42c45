/*
 * On retry, sets result -1 (Activity.RESULT_OK) and finishes the password activity, returning to
 * whoever started it.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

class ForgetPasswordFinishListener implements RetryCallback {
	final ForgetPasswordActivity activity;

	ForgetPasswordFinishListener(ForgetPasswordActivity paramForgetPasswordActivity)
	{
		this.activity = paramForgetPasswordActivity;
	}

	@Override
	public void onRetry()
	{
		this.activity.setResult(-1);
		this.activity.finish();
	}
}
