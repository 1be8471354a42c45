/*
 * Runnable that opens one user's profile screen from the adapter's activity through
 * UiHelper.openUserProfile with the stored user id.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.UiHelper;

class AvatarLoadTask implements Runnable {

    final GroupNoticeAdapter adapter;
    final long userId;

    AvatarLoadTask(GroupNoticeAdapter adapter, long id) {
        this.adapter = adapter;
        this.userId = id;
    }

    @Override
    public void run() {
        UiHelper.openUserProfile(adapter.activity, userId);
    }


}
