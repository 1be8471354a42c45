/*
 * Posted after a user list arrives; it selects the first row of FoundFriendFragment's list through
 * the callback's fragment reference.
 */
package com.jalviro.qmqzzs.activity.fragment;

class ScrollToTopRunnable implements Runnable {

    final UserListCallback userListCallback;

    ScrollToTopRunnable(UserListCallback userListCallback) {
        super();
        this.userListCallback = userListCallback;
    }

    @Override
    public void run() {
        userListCallback.fragment.listView.setSelection(0);
    }
}
