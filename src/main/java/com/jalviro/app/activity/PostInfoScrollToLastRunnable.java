/*
 * Runnable that selects the last index of the given list in PostInfoActivity's list view, for
 * example index 4 for five items; an empty list leaves the selection unchanged.
 */
package com.jalviro.app.activity;

import java.util.LinkedList;

final class PostInfoScrollToLastRunnable implements Runnable {
    final PostInfoActivity activity;
    final LinkedList list;

    PostInfoScrollToLastRunnable(PostInfoActivity activity, LinkedList list) {
        this.activity = activity;
        this.list = list;
    }

    public void run() {
        if (!this.list.isEmpty()) {
            this.activity.listView.setSelection(this.list.size() - 1);
        }
    }
}
