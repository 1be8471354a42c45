/*
 * Wraps resetPlayState in a Runnable so the voice screen's play state can be reset from a posted
 * task.
 */
package com.jalviro.app.activity;

class TalkShowRefreshRunnable implements Runnable {
    final TalkShowActivity activity;

    TalkShowRefreshRunnable(final TalkShowActivity paramTalkShowActivity) {
        super();
        this.activity = paramTalkShowActivity;
    }

    @Override
    public void run() {
        this.activity.resetPlayState();
    }
}
