/*
 * Posted from the failure path of the post publish request; when run, it calls postToUi on the
 * owning publish task.
 */
package com.jalviro.app.activity;

class SendPostFinishRunnable implements Runnable {
    final SendPostSuccessCallback owner;

    SendPostFinishRunnable(final SendPostSuccessCallback paramSendPostSuccessCallback) {
        super();
        this.owner = paramSendPostSuccessCallback;
    }

    @Override
    public void run() {
        this.owner.owner.postToUi();
    }
}
