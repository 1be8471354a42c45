package com.jalviro.qmqzzs.widget;

/**
 * Runnable that tells the layout's adapter its data changed, so the refresh can run later from
 * wherever it is posted.
 */
class NoviceGiftNotifyTask implements Runnable {
    final NoviceGiftItemLayout layout;

    NoviceGiftNotifyTask(NoviceGiftItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.adapter.notifyDataSetChanged();
    }
}
