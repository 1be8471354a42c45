/*
 * Starts the three notice requests on the handler's thread; each reply is handled by its own
 * listener.
 */
package com.jalviro.qmqzzs.session;

class LoadNoticesRunnable implements Runnable {
    final LoginThread owner;

    LoadNoticesRunnable(LoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.requestTopicMsgList();
        this.owner.requestSysMsgList();
        this.owner.requestNoticeCount();
    }
}
