/*
 * Handles the reply to an add-friend request sent by FoundFriendAdapter2. Both outcomes first
 * dismiss the adapter's progress dialog, then either report the result by toast or send the user
 * to the login screen.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class AddFriendCallBack2 implements CallBack
{
	final FoundFriendAdapter2 adapter;

	AddFriendCallBack2(FoundFriendAdapter2 adapter)
	{
		this.adapter = adapter;
	}

	public void onFailed(String message, ErrCode errCode)
	{
		adapter.progressDialog.dismiss();
		// OTHER_LOGIN redirects to login, but only while the activity exists and is not destroyed.
		if (errCode == ErrCode.OTHER_LOGIN)
		{
			if (adapter.activity == null)
				return;
			if (adapter.activity.isDestroyed())
				return;
			ApiRequest.redirectToLogin((Context) adapter.activity);
		}else{
			// RESULT_FAILED shows the server's own message; any other code shows the generic
			// failure string.
			if (ErrCode.RESULT_FAILED == errCode){
				adapter.activity.showToast(message);
			}else{
				adapter.activity.showToast(adapter.activity.getString(R.string.add_friend_fail));
			}
		}
	}

	public void onSucceed()
	{
		adapter.progressDialog.dismiss();
		adapter.activity.showToast(adapter.activity.getString(R.string.add_friend_success));
		// Redraw so each row's add-button visibility is computed again.
		adapter.notifyDataSetChanged();
	}
}
