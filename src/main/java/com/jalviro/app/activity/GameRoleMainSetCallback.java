/*
 * Handles the reply to making a role the main one. Failure only closes the loading dialog. Success
 * shows the main-role icon (0 is View.VISIBLE), hides the set-main button (8 is View.GONE), marks
 * the role as changed and main, and saves the role id and server area into the user profile.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

class GameRoleMainSetCallback implements ApiRequest.ApiCallback {
	final GameRoleDetailsActivity activity;
	final long roleId;

	GameRoleMainSetCallback(GameRoleDetailsActivity paramGameRoleDetailsActivity, long rid)
	{
		this.activity = paramGameRoleDetailsActivity;
		this.roleId = rid;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		this.activity.loadingDialog.cancel();
	}

	public void onMainRoleSet(ApiResponse paramApiResponse)
	{
		this.activity.loadingDialog.cancel();
		this.activity.mainRoleIcon.setVisibility(0);
		this.activity.showToast("设置主角色成功");
		this.activity.roleChanged = true;
		this.activity.isMain = true;
		this.activity.setMainRoleButton.setVisibility(8);
		// Both server fields are set before setUserProfile, so they are saved together. The role
		// id is stored as its decimal string, for example 1024 becomes "1024".
		AppState.getInstance().getUserProfile().setServerCode(String.valueOf(this.roleId));
		AppState.getInstance().getUserProfile().setServerName(this.activity.serverArea);
		AppState.getInstance().setUserProfile(AppState.getInstance().getUserProfile());
		// updateButtons runs last, after isMain is true and the profile is saved.
		this.activity.updateButtons();
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onMainRoleSet((ApiResponse)paramBaseModel);
	}
}
