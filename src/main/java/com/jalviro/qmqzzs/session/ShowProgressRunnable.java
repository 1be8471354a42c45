/*
 * Shows the login progress dialog as non-cancelable; it is posted only when the thread has a
 * dialog, so progressDialog is not null here.
 */
package com.jalviro.qmqzzs.session;

import com.jalviro.app.R;

class ShowProgressRunnable implements Runnable {
    final LoginThread owner;

    ShowProgressRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.progressDialog.setCancelable(false);
        this.owner.progressDialog.setMessage(R.string.login_get_user_info);
        this.owner.progressDialog.show();
    }
}
