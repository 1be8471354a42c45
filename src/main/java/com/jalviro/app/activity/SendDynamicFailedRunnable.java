/*
 * Runs on the UI thread after publishing a dynamic fails. It hides the progress dialog if one
 * exists, then offers a dialog whose retry button restarts the same publish task and whose cancel
 * button does nothing more.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class SendDynamicFailedRunnable implements Runnable {
    final SendDynamicActivity.DynamicPublishTask owner;

    SendDynamicFailedRunnable(final SendDynamicActivity.DynamicPublishTask paramDynamicPublishTask) {
        super();
        this.owner = paramDynamicPublishTask;
    }

    @Override
    public void run() {
        // The progress dialog is only created by the progress runnable, so it can still be null
        // here.
        if (this.owner.imageUploader != null) {
            this.owner.imageUploader.dismiss();
        }
        new DialogBuilder(this.owner.outer.activity).setTitle(R.string.dialog_title).setMessage(R.string.send_dynamic_failed).
                setPositiveButton(R.string.retry, new SendDynamicRetryListener(this)).setNegativeButton(R.string.cancel, null).show();
    }
}
