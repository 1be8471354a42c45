/*
 * Runs after loading system messages fails. If the load tip layout exists it is switched to the
 * failure text, and then loadData is called again right away.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class SystemMessageLoadFailedRunnable implements Runnable {
    final SystemMessageActivity activity;

    SystemMessageLoadFailedRunnable(final SystemMessageActivity paramSystemMessageActivity) {
        super();
        this.activity = paramSystemMessageActivity;
    }

    @Override
    public void run() {
        if (this.activity.loadTipLayout != null) {
            this.activity.loadTipLayout.setFailedText(R.string.load_failed_and_restart);
        }
        this.activity.loadData();
    }
}
