/*
 * Handles the reply to saving the user's server choice from EditMessageActivity. Success cancels
 * the loading dialog, closes the choice dialog and shows a toast. It then stores nickname as the
 * server code and signature as the server name in the cached profile and notifies resume
 * listeners. On failure only the loading dialog is cancelled on every code.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;

class SaveUserCallback implements ApiRequest.ApiCallback
{
    final EditMessageActivity activity;
    final DialogInterface dialog;
    final String nickname;
    final String signature;

    SaveUserCallback(EditMessageActivity editmessageactivity, DialogInterface dialoginterface, String s, String s1)
    {
        activity = editmessageactivity;
        dialog = dialoginterface;
        nickname = s;
        signature = s1;
    }

    public void onFailure(int i, String s, ApiResponse apiresponse, Throwable throwable)
    {
        // Code -1002 shows the raw message, -100 shows the message or a fallback when it is blank,
        // and other codes show nothing.
        if(i == -1002)
            activity.showToast(s);
        else
        if(i == -100)
        {
            EditMessageActivity editmessageactivity = activity;
            CharSequence charsequence;
            if(StringUtils.isBlankString(s))
                charsequence = editmessageactivity.getString(R.string.save_user_server_failed);
            else
                charsequence = s;
            editmessageactivity.showToast(charsequence);
            // After a -100 failure the choice dialog closes only if the user is logged in and
            // already has a server code, so a user without one stays in it.
            if(AppState.getInstance().isLoggedIn() && !StringUtils.isEmpty(AppState.getInstance().getUserProfile().getServerCode()))
                dialog.dismiss();
        }
        activity.loadingDialog.cancel();
    }

    public void onSaveSuccess(ApiResponse apiresponse)
    {
        activity.loadingDialog.cancel();
        dialog.dismiss();
        activity.showToast(activity.getString(R.string.save_user_server_succeed));
        if(AppState.getInstance().getUserProfile() != null)
        {
            AppState.getInstance().getUserProfile().setServerCode(nickname);
            AppState.getInstance().getUserProfile().setServerName(signature);
            activity.setServerName(signature);
            AppState.getInstance().notifyResumeListeners();
        }
    }

    public void onSuccess(BaseModel basemodel)
    {
        onSaveSuccess((ApiResponse)basemodel);
    }
}
