/*
 * Fills the role details screen from a loaded RoleDetailInfo, or switches to the failed layout
 * when loading fails. On success the detail is stored and bound and its role id is kept as a
 * string. Medals and equipment pages are added only when those lists are non-null.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.RoleDetailInfo;
import com.jalviro.app.utils.ApiRequest;

import java.util.List;

class GameRoleDetailsCallback implements ApiRequest.ApiCallback {
	final GameRoleDetailsActivity activity;

	GameRoleDetailsCallback(GameRoleDetailsActivity paramGameRoleDetailsActivity)
	{
		this.activity = paramGameRoleDetailsActivity;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		// The failed state is shown only if the layout exists, and the scroll content and buttons
		// are hidden along with it.
		if (this.activity.loadFailedLayout != null)
		{
			this.activity.scrollView.setVisibility(View.GONE);
			this.activity.buttonLayout.setVisibility(View.GONE);
			this.activity.loadFailedLayout.setState(1);
		}
	}

	public void onRoleDetailsLoaded(RoleDetailInfo paramRoleDetailInfo)
	{
		// roleDetail is stored before bindRoleDetail runs, so the rendering step can read it.
		this.activity.roleDetail = paramRoleDetailInfo;
		this.activity.bindRoleDetail(paramRoleDetailInfo);
		// The role id becomes its decimal text, so 57 gives "57".
		this.activity.roleCode = String.valueOf(paramRoleDetailInfo.getRoleId());
		List localList = paramRoleDetailInfo.getMedals();
		if (localList != null) {
			this.activity.addMedals(localList);
		}
		localList = paramRoleDetailInfo.getEquipments();
		if (localList != null) {
			this.activity.bindPages(localList);
		}
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onRoleDetailsLoaded((RoleDetailInfo)paramBaseModel);
	}
}
