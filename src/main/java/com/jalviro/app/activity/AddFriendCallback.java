/*
 * Handles the outcome of an add-friend call for UserInfoActivity. Both outcomes dismiss the
 * loading dialog. Success hides the add-friend row and the integral text and sets isFriend. Other
 * failures show both views again and clear isFriend.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class AddFriendCallback implements CallBack {
	final UserInfoActivity activity;
	
	AddFriendCallback(UserInfoActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onFailed(String error_msg, ErrCode error_code) {
		activity.loadingDialog.dismiss();
		// An OTHER_LOGIN failure only redirects to login, and only while the host's activity
		// reference is set and not destroyed; isFriend and the views are left as they were.
		if (error_code == ErrCode.OTHER_LOGIN)
		{
			if (activity.activity != null && !activity.activity.isDestroyed())
			{
				ApiRequest.redirectToLogin(activity.activity);
			}
		} else
		{
			if (ErrCode.RESULT_FAILED == error_code)
			{
				activity.showToast(error_msg);
			} else
			{
				activity.showToast(activity.getString(R.string.add_friend_fail));
			}
			activity.isFriend = false;
			activity.setViewVisibility(activity.addFriendLayout, View.VISIBLE);
			activity.setViewVisibility(activity.integralText, View.VISIBLE);
		}
	}
	
	@Override
	public void onSucceed() {
		activity.loadingDialog.dismiss();
		activity.showToast(activity.getString(R.string.add_friend_success));
		activity.setViewVisibility(activity.addFriendLayout, View.GONE);
		activity.setViewVisibility(activity.integralText, View.GONE);
		activity.isFriend = true;
	}
	
}
