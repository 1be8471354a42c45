/*
 * Runnable that UserStateListener posts; running it calls onChage on the owning MessageFragment.
 */
package com.jalviro.qmqzzs.activity.fragment;

class NotifyMessageChangeTask implements Runnable {

    final UserStateListener listener;

    NotifyMessageChangeTask(UserStateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.onChage();
    }
}
