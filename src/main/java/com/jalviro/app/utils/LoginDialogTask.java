/*
 * Builds and shows the not-logged-in prompt on the given activity. The positive button goes to
 * LoginClickListener and the negative button has no listener. DialogDismissListener clears the
 * activity's entry in ApiRequest.shownActivities when the prompt closes.
 */
package com.jalviro.app.utils;

import android.app.Activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

final class LoginDialogTask implements Runnable {
    final Activity activity;
    /**
     * Used only as the event label when the login button is pressed.
     */
    final String tip;

    LoginDialogTask(Activity activity, String tip) {
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public void run() {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        dialogBuilder.setTitle(R.string.dialog_title)
                .setMessage(R.string.not_login_message_tip)
                .setPositiveButton(R.string.login, new LoginClickListener(this))
                .setNegativeButton(R.string.cancel, null);
        dialogBuilder.setOnDismissListener(new DialogDismissListener(this));
        dialogBuilder.show();
    }
}
