/*
 * Applies one recording progress value to the voice screen on the UI thread, also updating which
 * buttons are visible.
 */
package com.jalviro.app.activity;

import android.view.View;

import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.session.AppState;

class TalkShowProgressRunnable implements Runnable {
    final TalkShowActivity activity;
    final int progress;

    TalkShowProgressRunnable(final TalkShowActivity paramTalkShowActivity, final int paramProgress) {
        super();
        this.activity = paramTalkShowActivity;
        this.progress = paramProgress;
    }

    @Override
    public void run() {
        // The cancel-save button is shown only while the user's profile has no voice URL saved.
        if (StringUtils.isEmpty(AppState.getInstance().getUserProfile().getVoiceUrl())) {
            this.activity.cancelSaveButton.setVisibility(View.VISIBLE);
        }
        // Only exactly 100 swaps the stop button for play; for example 99 just moves the bar.
        if (this.progress == 100) {
            this.activity.stopVoiceButton.setVisibility(View.GONE);
            this.activity.playVoiceButton.setVisibility(View.VISIBLE);
        }
        this.activity.recordProgressBar.setProgress(this.progress);
    }
}
