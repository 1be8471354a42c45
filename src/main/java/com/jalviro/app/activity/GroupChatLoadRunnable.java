/*
 * Posted back by GroupChatLoadThread to refresh the chat screen's tip view once the unread ids are
 * loaded.
 */
package com.jalviro.app.activity;

class GroupChatLoadRunnable implements Runnable {

    GroupChatLoadRunnable(GroupChatLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        this.loadThread.activity.updateTipView();
    }

    final GroupChatLoadThread loadThread;
}
