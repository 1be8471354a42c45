/*
 * Updates the voice screen on the UI thread after a clean or save completes. With no voice it
 * shows the head image and resets to the recording state. With a voice it hides the cancel-save
 * button, clears hasVoice, rebuilds the options menu and goes back.
 */
package com.jalviro.app.activity;

import android.view.View;

class TalkShowCleanDoneRunnable implements Runnable {
    final TalkShowCleanThread owner;

    TalkShowCleanDoneRunnable(final TalkShowCleanThread paramTalkShowCleanThread) {
        super();
        this.owner = paramTalkShowCleanThread;
    }

    @Override
    public void run() {
        if (!this.owner.owner.activity.hasVoice) {
            this.owner.owner.activity.headImage.setVisibility(View.VISIBLE);
            this.owner.owner.activity.resetToRecordState();
        } else {
            this.owner.owner.activity.cancelSaveButton.setVisibility(View.GONE);
            this.owner.owner.activity.hasVoice = false;
            this.owner.owner.activity.activity.invalidateOptionsMenu();
            this.owner.owner.activity.onBackPressed();
        }
        // The progress dialog is dismissed on both branches, after the view state has been
        // changed.
        if (this.owner.owner.activity.progressDialog != null) {
            this.owner.owner.activity.progressDialog.dismiss();
        }
    }
}
