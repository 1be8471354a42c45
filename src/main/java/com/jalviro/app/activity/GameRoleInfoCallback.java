/*
 * Loads the user's bound game roles into the role list. A -100 failure or an empty result shows
 * the no-bound-role picture in state 3, and other failures set state 1. A non-empty list gets a
 * new RoleAdapter built with the master role.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.MasterListResult;
import com.jalviro.qmqzzs.model.RoleBasicInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.widget.adapter.RoleAdapter;

class GameRoleInfoCallback implements ApiRequest.ApiCallback {
	final GameRoleInfoActivity activity;

	GameRoleInfoCallback(GameRoleInfoActivity paramGameRoleInfoActivity)
	{
		this.activity = paramGameRoleInfoActivity;
	}

	@Override
	public void onFailure(int paramInt, String paramString, ApiResponse paramApiResponse, Throwable paramThrowable)
	{
		if (paramInt == -100)
		{
			this.activity.loadFailedLayout.setNorMalDrawable(R.drawable.no_bind_role);
			this.activity.loadFailedLayout.setState(3);
			return;
		}
		this.activity.loadFailedLayout.setState(1);
	}

	public void onRoleListLoaded(MasterListResult paramMasterListResult)
	{
		this.activity.loadFailedLayout.setState(2);
		// loadItems is called with RoleBasicInfo before getDataList reads the list.
		paramMasterListResult.loadItems(RoleBasicInfo.class);
		// The old list is emptied and the field is then replaced by the result's list.
		this.activity.roles.clear();
		this.activity.roles = paramMasterListResult.getDataList();
		if (this.activity.roles.isEmpty())
		{
			this.activity.loadFailedLayout.setNorMalDrawable(R.drawable.no_bind_role);
			this.activity.loadFailedLayout.setState(3);
			return;
		}
		// currentRole is set before the adapter is built because the adapter's constructor
		// receives it.
		this.activity.currentRole = paramMasterListResult.getMasterRole();
		this.activity.roleAdapter = new RoleAdapter(this.activity.roles, this.activity.activity, this.activity.currentRole);
		this.activity.roleListView.setAdapter(this.activity.roleAdapter);
	}

	@Override
	public void onSuccess2(BaseModel paramBaseModel)
	{
		onRoleListLoaded((MasterListResult)paramBaseModel);
	}
}
