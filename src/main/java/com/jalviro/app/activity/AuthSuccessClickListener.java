/*
 * Dialog button handler used after authentication succeeds. It starts HomeActivity if one is
 * already open and WelcomeActivity otherwise, both with index extra 3. When notifyUser is set, it
 * then returns the user id to the activity as a decimal string.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;
import android.content.Intent;

class AuthSuccessClickListener implements DialogInterface.OnClickListener {
    final AuthenticationActivity activity;
    final boolean notifyUser;
    final long userId;

    AuthSuccessClickListener(AuthenticationActivity authenticationactivity, boolean flag, long l) {
        activity = authenticationactivity;
        notifyUser = flag;
        userId = l;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Both branches build the same intent apart from its target class, so the index extra
        // reaches whichever screen is started.
        if (BaseActivity.isActivityOpen(HomeActivity.class)) {
            Intent intent = new Intent(activity.activity, HomeActivity.class);
            intent.addFlags(0x10000000);
            intent.putExtra("index", 3);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity.activity, WelcomeActivity.class);
            intent.addFlags(0x10000000);
            intent.putExtra("index", 3);
            activity.startActivity(intent);
        }
        if (notifyUser) {
            activity.returnUserId((new StringBuilder()).append(userId).toString());
        }
    }
}
