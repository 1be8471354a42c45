package com.jalviro.qmqzzs.widget;

/**
 * Runnable that asks its NoviceGiftItemLayout to load a random gift, so the load can be posted or
 * scheduled.
 */
class NoviceGiftLoadTask implements Runnable {
    final NoviceGiftItemLayout layout;

    NoviceGiftLoadTask(NoviceGiftItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.loadRandomGift();
    }
}
