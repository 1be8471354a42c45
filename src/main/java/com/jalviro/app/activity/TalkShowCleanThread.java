/*
 * Runs in the background after a voice clean or save succeeds. It refreshes the user's details
 * using the stored uid and access token, shows the success toast for the owner's mode, and then
 * posts the screen update.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.session.AppState;

class TalkShowCleanThread extends Thread {
    final TalkShowCleanCallback owner;

    TalkShowCleanThread(final TalkShowCleanCallback paramTalkShowCleanCallback) {
        super();
        this.owner = paramTalkShowCleanCallback;
    }

    @Override
    public void run() {
        AccountInfo localUserInfo = AppState.getInstance().getUserInfo();
        ApiRequest.refreshUserDetail(this.owner.activity.activity, localUserInfo.getUid(),
                localUserInfo.getAccessToken());
        // clearMode picks the toast: true shows the clean success text and false the save success
        // text.
        if (this.owner.clearMode) {
            this.owner.activity.showToast(this.owner.activity.getString(R.string.voice_clean_success));
        } else {
            this.owner.activity.showToast(this.owner.activity.getString(R.string.voice_save_success));
        }
        // The screen update is posted only after the refresh call has returned on this thread.
        this.owner.activity.postSafely(new TalkShowCleanDoneRunnable(this));
    }
}
