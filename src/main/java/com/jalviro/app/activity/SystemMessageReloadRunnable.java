/*
 * Sets msgId to zero and then calls loadData, so the load runs from a cleared id rather than the
 * last one used.
 */
package com.jalviro.app.activity;

class SystemMessageReloadRunnable implements Runnable {
    final SystemMessageActivity activity;

    SystemMessageReloadRunnable(final SystemMessageActivity paramSystemMessageActivity) {
        super();
        this.activity = paramSystemMessageActivity;
    }

    @Override
    public void run() {
        this.activity.msgId = 0L;
        this.activity.loadData();
    }
}
