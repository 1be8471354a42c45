/*
 * Join-group callback for HallChatActivity that retries on failure through the ConnectManager's
 * chat manager, passing itself again; success does nothing.
 */
package com.jalviro.app.activity;

import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.extendlib.correspondence.ConnectManager;

class JoinGroupRetryCallback implements CallBack {
    final HallChatActivity activity;
    final ConnectManager manager;

    JoinGroupRetryCallback(HallChatActivity activity, ConnectManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void onSucceed() {
    }

    @Override
    public void onFailed(String errorMsg, ErrCode errorCode) {
        // The count lives in activity.finished and is shared across retries. If it starts at 0,
        // failures 1 to 4 each retry and the fifth stops.
        activity.finished++;
        if (activity.finished < 5) {
            manager.getChatManager().joinGroup(activity.groupId, this);
        }
    }
}
