/*
 * Runnable that scrolls PostInfoActivity's list to its end by selecting the position equal to its
 * item count.
 */
package com.jalviro.app.activity;

final class PostInfoScrollRunnable implements Runnable {
    final PostInfoActivity activity;

    PostInfoScrollRunnable(PostInfoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.listView.setSelection(this.activity.listView.getCount());
    }
}
