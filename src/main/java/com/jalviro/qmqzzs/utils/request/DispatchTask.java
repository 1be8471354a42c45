/*
 * Runnable that calls the callback's dispatch with the stored flag on whichever thread runs it;
 * WeakCallbackHolder starts it on a new thread.
 */
package com.jalviro.qmqzzs.utils.request;

class DispatchTask implements Runnable {
    final WeakCallbackHolder owner;
    final TaskCallback callback;
    final boolean notifyFlag;

    DispatchTask(WeakCallbackHolder owner, TaskCallback callback, boolean notifyFlag) {
        this.owner = owner;
        this.callback = callback;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public void run() {
        this.callback.dispatch(this.notifyFlag);
    }
}
