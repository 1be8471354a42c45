/*
 * Lets fetchUser hand a fresh cached user to onUserLoaded from a posted task when it runs off the
 * main thread.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.UserInfo;

final class UserInfoSuccessRunnable implements Runnable {

    final UserCache.UserInfoCallback callback;

    final UserInfo user;

    UserInfoSuccessRunnable(UserCache.UserInfoCallback callback, UserInfo user) {
        this.callback = callback;
        this.user = user;
    }

    @Override
    public void run() {
        callback.onUserLoaded(user);
    }
}
