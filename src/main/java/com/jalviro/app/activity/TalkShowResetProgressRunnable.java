/*
 * Runnable that sets the voice screen's recording progress bar back to zero when it runs.
 */
package com.jalviro.app.activity;

class TalkShowResetProgressRunnable implements Runnable {
    final TalkShowActivity activity;

    TalkShowResetProgressRunnable(final TalkShowActivity paramTalkShowActivity) {
        super();
        this.activity = paramTalkShowActivity;
    }

    @Override
    public void run() {
        this.activity.recordProgressBar.setProgress(0);
    }
}
