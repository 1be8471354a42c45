/*
 * Dialog button handler that logs out through AppState with argument false and then exits the app
 * through SystemUtils with the activity's context. The logout call always runs before the exit
 * call.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.SystemUtils;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    LogoutClickListener(BaseActivity baseactivity) {
        activity = baseactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        AppState appState = AppState.getInstance();
        appState.logout(false);
        SystemUtils.exitApp(activity.activity);
    }
}
