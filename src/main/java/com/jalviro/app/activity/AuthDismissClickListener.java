/*
 * Dialog button handler for AuthenticationActivity. When notifyUser is set, it hands the stored
 * user id back to the activity as a decimal string, and it then always calls doFinish(false),
 * whichever button index arrives.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class AuthDismissClickListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity activity;
    final boolean notifyUser;
    final long userId;

    AuthDismissClickListener(AuthenticationActivity authenticationactivity, boolean flag, long l) {
        activity = authenticationactivity;
        notifyUser = flag;
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (notifyUser) {
            activity.returnUserId((new StringBuilder()).append(userId).toString());
        }
        activity.doFinish(false);
    }
}
