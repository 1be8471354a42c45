/*
 * Handles the result of an add request sent from DynamicDetailsActivity. Both outcomes dismiss the
 * progress dialog first. Success shows add_friend_success and refreshes the follow state with
 * false. A failure either redirects to login or shows an error toast.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class DynamicDetailsCallback implements CallBack
{
    final DynamicDetailsActivity activity;

    DynamicDetailsCallback(DynamicDetailsActivity carddresultactivity)
    {
        activity = carddresultactivity;
    }

    public void onFailed(String s, ErrCode errcode)
    {
        activity.progressDialog.dismiss();
        if(errcode == ErrCode.OTHER_LOGIN)
        {
            if(activity.activity != null && !activity.activity.isDestroyed())
                ApiRequest.redirectToLogin(activity.activity);
        } else
        if(com.alnevio.correspondence.client.type.ErrCode.RESULT_FAILED == errcode)
            activity.showToast(s);
        else
            activity.showToast(activity.getString(R.string.add_friend_fail));
    }

    public void onSucceed()
    {
        activity.progressDialog.dismiss();
        activity.showToast(activity.getString(R.string.add_friend_success));
        activity.refreshFollowState(false);
    }
}
