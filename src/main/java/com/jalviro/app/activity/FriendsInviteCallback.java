/*
 * Handles the reply to a friend invite, and both paths first dismiss the progress dialog.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class FriendsInviteCallback implements ApiRequest.ApiCallback {
	final FriendsListActivity activity;

	FriendsInviteCallback(FriendsListActivity paramFriendsListActivity)
	{
		this.activity = paramFriendsListActivity;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.dismissProgressDialog();
		// Code -100 shows the server message as it is; other failures show a fixed failure text.
		if (paramInt == -100)
		{
			this.activity.activity.showToast(paramString);
			return;
		}
		this.activity.activity.showToast("邀请失败!");
	}

	public void onInviteResponse(ApiResponse paramApiResponse)
	{
		this.activity.dismissProgressDialog();
		// Only response code 1 counts as success, which shows a toast and closes the list screen.
		// Any other code shows the failure text and keeps the screen open.
		if (paramApiResponse.getCode() == 1)
		{
			this.activity.activity.showToast("邀请成功!");
			this.activity.finish();
			return;
		}
		this.activity.activity.showToast("邀请失败!");
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onInviteResponse((ApiResponse)paramBaseModel);
	}
}
