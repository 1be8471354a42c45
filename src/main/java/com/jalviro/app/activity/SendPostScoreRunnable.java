/*
 * Fills the score tip with the signed-in user's credit count, formatted into a string resource.
 * When no user profile is loaded, the tip keeps whatever text it already had.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;

class SendPostScoreRunnable implements Runnable {
    final SendPostActivity activity;

    SendPostScoreRunnable(final SendPostActivity paramSendPostActivity) {
        super();
        this.activity = paramSendPostActivity;
    }

    @Override
    public void run() {
        if (AppState.getInstance().getUserProfile() != null) {
            this.activity.scoreTipView
                    .setText(String.format(this.activity.getString(R.string.send_post_score_tip), new Object[] {
                            Long.valueOf(AppState.getInstance().getUserProfile().getCredits())
                    }));
        }
    }
}
