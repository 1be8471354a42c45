package com.jalviro.qmqzzs.widget;

/**
 * Loads the topics of the FAQ item again after a timeout.
 */
class TopicsLoadRunnable implements Runnable {
    final HomeFaqItemLayout layout;

    TopicsLoadRunnable(HomeFaqItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.loadTopics();
    }
}
