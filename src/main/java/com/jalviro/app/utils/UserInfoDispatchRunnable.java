package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.UserInfo;

import java.util.List;

class UserInfoDispatchRunnable implements Runnable {

    final UserInfoRequestCallback parent;

    final List callbacks;

    final UserInfo user;

    UserInfoDispatchRunnable(UserInfoRequestCallback parent, List callbacks, UserInfo user) {
        this.parent = parent;
        this.callbacks = callbacks;
        this.user = user;
    }

    @Override
    public void run() {
        if (this.callbacks != null) {
            for (UserCache.UserInfoCallback listener : (List<UserCache.UserInfoCallback>)this.callbacks) {
                if (listener != null) {
                    if (this.user == null) {
                        listener.onNoUser();
                    } else {
                        listener.onUserLoaded(user);
                    }
                }
            }
        }
    }
}
