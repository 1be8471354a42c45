/*
 * Reports the outcome of a friend request from the notice screen, and every outcome first
 * dismisses the loading dialog. Failures branch on the error code, while success shows a toast and
 * refreshes the adapter.
 */
package com.jalviro.app.activity;

import android.content.Context;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class FocusNoticeCallback implements CallBack {
	final FocusNoticeActivity activity;

	FocusNoticeCallback(FocusNoticeActivity paramFocusNoticeActivity)
	{
		this.activity = paramFocusNoticeActivity;
	}

	@Override
	public void onFailed(String paramString, ErrCode paramErrCode)
	{
		this.activity.loadingDialog.dismiss();
		// OTHER_LOGIN sends the user to login only while the activity exists and is not destroyed,
		// and nothing else is shown for it.
		if (paramErrCode == ErrCode.OTHER_LOGIN)
		{
			if ((this.activity.activity != null) && (!this.activity.activity.isDestroyed())) {
				ApiRequest.redirectToLogin((Context) this.activity.activity);
			}
			return;
		}
		if (paramErrCode == ErrCode.RESULT_FAILED)
		{
			this.activity.showToast(paramString);
			return;
		}
		this.activity.showToast(R.string.add_friend_fail);
	}

	@Override
	public void onSucceed()
	{
		this.activity.loadingDialog.dismiss();
		this.activity.showToast(R.string.add_friend_success);
		this.activity.refreshAdapter();
	}
}
