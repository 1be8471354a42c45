/*
 * Click task for a nickname in a comment span: it opens the profile of the given user id from the
 * adapter's activity.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.UiHelper;

class UserProfileRunnable implements Runnable {
    final CommentAdapter2 adapter;
    final long userId;

    UserProfileRunnable(CommentAdapter2 adapter, long userId) {
        super();
        this.adapter = adapter;
        this.userId = userId;
    }

    public void run() {
        UiHelper.openUserProfile(adapter.activity, userId);
    }
}
