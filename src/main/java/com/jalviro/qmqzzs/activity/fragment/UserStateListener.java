/*
 * Sys listener that MessageFragment adds to AppState; onCancel posts a NotifyMessageChangeTask so
 * that onChage runs through activity.postSafely.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.qmqzzs.callback.CancelCallback;

class UserStateListener implements CancelCallback {

    final MessageFragment owner;

    UserStateListener(MessageFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.activity.postSafely(new NotifyMessageChangeTask(this));
    }
}
