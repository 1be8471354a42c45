/*
 * Shows the progress dialog for publishing a post. The dialog is stored on the publish task so the
 * success and failure runnables can dismiss it later.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class SendPostProgressRunnable implements Runnable {
    final SendPostActivity.PostPublishTask owner;

    SendPostProgressRunnable(final SendPostActivity.PostPublishTask paramPostPublishTask) {
        super();
        this.owner = paramPostPublishTask;
    }

    @Override
    public void run() {
        // The dialog is created as non-cancelable only on the first run, so a retry reuses the
        // same dialog.
        if (this.owner.imageUploader == null) {
            this.owner.imageUploader = new ProgressDialogWrapper(this.owner.outer.activity);
            this.owner.imageUploader.setCancelable(false);
        }
        this.owner.imageUploader.setMessage(R.string.send_post_progress);
        this.owner.imageUploader.show();
    }
}
