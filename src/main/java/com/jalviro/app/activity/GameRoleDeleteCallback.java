/*
 * Handles the reply to deleting a game role. Failure shows the server message and closes the
 * loading dialog. Success closes it, shows the deleted toast, marks the roles as changed and goes
 * back.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.app.utils.ApiRequest;

class GameRoleDeleteCallback implements ApiRequest.ApiCallback {
	final GameRoleDetailsActivity activity;

	GameRoleDeleteCallback(GameRoleDetailsActivity paramGameRoleDetailsActivity)
	{
		this.activity = paramGameRoleDetailsActivity;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.showToast(paramString);
		this.activity.loadingDialog.cancel();
	}

	public void onRoleDeleted(ApiResponse paramApiResponse)
	{
		this.activity.loadingDialog.cancel();
		this.activity.showToast(this.activity.getString(R.string.delete_role));
		// roleChanged is set before onBackPressed, so the flag is already true when the screen
		// leaves.
		this.activity.roleChanged = true;
		this.activity.onBackPressed();
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onRoleDeleted((ApiResponse)paramBaseModel);
	}
}
