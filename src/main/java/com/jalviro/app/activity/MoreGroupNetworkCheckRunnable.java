/*
 * Runnable posted at the start of MoreGroupLoadThread; when no network is available, it shows a
 * connection-failure toast and closes the progress dialog if it is showing.
 */
package com.jalviro.app.activity;

import android.content.Context;

import com.jalviro.app.R;
import com.jalviro.app.utils.SystemUtils;

final class MoreGroupNetworkCheckRunnable implements Runnable {
    final MoreGroupLoadThread thread;

    MoreGroupNetworkCheckRunnable(MoreGroupLoadThread thread) {
        this.thread = thread;
    }

    public void run() {
        // The thread's load still goes on after this check; this step only informs the user.
        if (!SystemUtils.isNetworkAvailable((Context) this.thread.activity.activity)) {
            this.thread.activity.showToast(this.thread.activity.activity.getString(R.string.network_connection_fails));
            if (this.thread.activity.progressDialog.isShowing()) {
                this.thread.activity.progressDialog.dismiss();
            }
        }
    }
}
