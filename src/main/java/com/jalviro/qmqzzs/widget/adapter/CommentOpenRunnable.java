/*
 * Runnable posted by CommentClickListener2 that opens the clicked dynamic's details from the
 * adapter's fragment, passing true as the helper's last argument.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.UiHelper;

class CommentOpenRunnable implements Runnable {

    final CommentClickListener2 parent;

    CommentOpenRunnable(CommentClickListener2 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        UiHelper.openDynamicDetailsFromFragment(parent.adapter.fragment, parent.dynamic.getDynamicId(), true);
    }
}
