/*
 * Handles the save-profile request started from HomeActivity's dialog. Success closes the progress
 * and input dialogs and shows a toast. It then copies the entered name and intro into the cached
 * profile as its server code and server name, refreshes user data and calls showWelcomeOnce.
 * Failure shows a message that depends on the code and then cancels the progress dialog.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;

final class SaveUserInfoCallback implements ApiRequest.ApiCallback {
    final HomeActivity activity;
    final DialogInterface dialog;
    final String name;
    final String intro;

    SaveUserInfoCallback(HomeActivity activity, DialogInterface dialog, String name, String intro) {
        this.activity = activity;
        this.dialog = dialog;
        this.name = name;
        this.intro = intro;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onSaveSucceeded((ApiResponse) baseModel);
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable throwable) {
        // Code -1002 shows the server's message as it is; codes other than -1002 and -100 show no
        // message.
        if (code == -1002) {
            activity.showToast(message);
        } else if (code == -100) {
            String msg = message;
            // For -100, a blank message falls back to the generic save-failed string.
            if (StringUtils.isBlankString(msg)) {
                msg = activity.getString(R.string.save_user_server_failed);
            }
            activity.showToast(msg);
            if (AppState.getInstance().isLoggedIn()) {
                // The dialog is closed only when the profile already has a server code, but user
                // data is reloaded either way.
                if (!StringUtils.isEmpty(AppState.getInstance().getUserProfile().getServerCode())) {
                    dialog.dismiss();
                    activity.dialog = null;
                }
                activity.refreshUserData();
            }
        }
        activity.progressDialog.cancel();
    }

    public void onSaveSucceeded(ApiResponse response) {
        activity.progressDialog.cancel();
        this.dialog.dismiss();
        this.activity.dialog = null;
        this.activity.showToast(this.activity.getString(R.string.save_user_server_succeed));
        UserInfo userInfo = AppState.getInstance().getUserProfile();
        // With no cached profile, the entered values are not stored, but user data is still
        // refreshed.
        if (userInfo != null) {
            userInfo.setServerCode(this.name);
            userInfo.setServerName(this.intro);
        }
        this.activity.refreshUserData();
        this.activity.showWelcomeOnce();
    }
}
