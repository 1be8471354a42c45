/*
 * Handles the result of a friend-list operation. On failure, a RESULT_FAILED error shows its
 * message, and the list is refreshed for every error code. Success does nothing.
 */
package com.jalviro.app.activity;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class FriendsListCallback implements CallBack {
	final FriendsListActivity activity;

	FriendsListCallback(FriendsListActivity paramFriendsListActivity)
	{
		this.activity = paramFriendsListActivity;
	}

	@Override
	public void onFailed(String paramString, ErrCode paramErrCode)
	{
		if (paramErrCode == ErrCode.RESULT_FAILED) {
			this.activity.activity.showToast(paramString);
		}
		this.activity.refreshList();
	}

	@Override
	public void onSucceed() {}
}
