/*
 * Post listener that MessageFragment adds to AppState; onCancel posts a NotifyDataChangeTask so
 * that onChage runs through activity.postSafely.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.qmqzzs.callback.CancelCallback;

class UserDataListener implements CancelCallback {

    final MessageFragment owner;

    UserDataListener(MessageFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        this.owner.activity.postSafely(new NotifyDataChangeTask(this));
    }
}
