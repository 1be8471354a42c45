/*
 * Reacts to the outcome of an add-attention request for AddAttentionActivity. A failure always
 * dismisses the progress dialog, but a success dismisses it only when showDialog is set. With
 * showDialog false nothing else happens. Otherwise OTHER_LOGIN sends the user to login, any other
 * failure finishes the activity, and success shows a toast and then finishes.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class AddAttentionCallback2 implements CallBack
{
    final AddAttentionActivity activity;
    final boolean showDialog;

    AddAttentionCallback2(AddAttentionActivity addattentionactivity, boolean flag)
    {
        activity = addattentionactivity;
        showDialog = flag;
    }

    public void onFailed(String s, ErrCode errcode)
    {
        activity.progressDialog.dismiss();
        if(showDialog)
        {
            if(errcode == ErrCode.OTHER_LOGIN)
            {
                // The login redirect is skipped when the held activity is null or already
                // destroyed.
                if(activity.activity != null && !activity.activity.isDestroyed())
                    ApiRequest.redirectToLogin(activity.activity);
            } else
            if(com.alnevio.correspondence.client.type.ErrCode.RESULT_FAILED == errcode)
                activity.finish();
            else
                activity.finish();
        }
    }

    public void onSucceed()
    {
        if(showDialog)
        {
            activity.progressDialog.dismiss();
            activity.showToast(activity.getString(R.string.add_friend_success));
            activity.finish();
        }
    }
}
