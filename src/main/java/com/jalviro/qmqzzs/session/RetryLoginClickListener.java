/*
 * Starts a new login thread when the retry button is pressed.
 */
package com.jalviro.qmqzzs.session;

import android.content.DialogInterface;

class RetryLoginClickListener implements DialogInterface.OnClickListener {
    final LoginThread owner;

    RetryLoginClickListener(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies every setting except the progress dialog, which the two-argument constructor
        // leaves null; start interrupts any thread that is still current.
        LoginThread retryThread = new LoginThread(owner.activity, owner.loginInfo)
                .setLoadNotices(owner.loadNotices)
                .startProgressDialog(owner.index)
                .setNeedEditMessage(owner.needEditMessage)
                .setCallback(owner.callback)
                .setGoListener(owner.goListener);
        retryThread.start();
    }
}
