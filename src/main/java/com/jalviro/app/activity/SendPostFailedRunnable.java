/*
 * Runs on the UI thread after publishing a post fails. It hides the progress dialog if one exists,
 * then shows a dialog whose retry button restarts the same publish task and whose cancel button
 * does nothing more.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class SendPostFailedRunnable implements Runnable {
    final SendPostActivity.PostPublishTask owner;

    SendPostFailedRunnable(final SendPostActivity.PostPublishTask paramPostPublishTask) {
        super();
        this.owner = paramPostPublishTask;
    }

    @Override
    public void run() {
        // The progress dialog exists only after the progress runnable has run once, so it may be
        // null.
        if (this.owner.imageUploader != null) {
            this.owner.imageUploader.dismiss();
        }
        new DialogBuilder(this.owner.outer.activity).setTitle(R.string.dialog_title).setMessage(R.string.send_post_failed).
        setPositiveButton(R.string.retry, new SendPostRetryListener(this)).setNegativeButton(R.string.cancel, null).show();
    }
}
