/*
 * Posted from the failure path of the dynamic publish request; when run, it calls postToUi on the
 * owning publish task.
 */
package com.jalviro.app.activity;

class SendDynamicFinishRunnable implements Runnable {
    final SendDynamicSuccessCallback owner;

    SendDynamicFinishRunnable(final SendDynamicSuccessCallback paramSendDynamicSuccessCallback) {
        super();
        this.owner = paramSendDynamicSuccessCallback;
    }

    @Override
    public void run() {
        this.owner.owner.postToUi();
    }
}
