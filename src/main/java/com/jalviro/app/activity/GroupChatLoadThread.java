/*
 * Background thread that reloads the group chat's unread reply message ids from ConnectManager,
 * posts a tip-view refresh, and then registers the activity for group messages.
 */
package com.jalviro.app.activity;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

class GroupChatLoadThread extends Thread {

    GroupChatLoadThread(GroupChatActivity activity, ConnectManager connectManager) {
        this.activity = activity;
        this.connectManager = connectManager;
    }

    @Override
    public void run() {
        // The list is cleared first, so ids from an earlier load are replaced rather than added
        // to.
        activity.unreadMsgIds.clear();
        activity.unreadMsgIds.addAll(this.connectManager.getUnReadGroupReplayMessageList(activity.groupId));

        activity.postSafely(new GroupChatLoadRunnable(this));

        // Registration comes last, after the unread list is filled and the refresh is posted.
        this.connectManager.registerOnGroupMessageCallBack(activity.groupId, activity);
    }

    final GroupChatActivity activity;
    final ConnectManager connectManager;
}
