/*
 * Delivers one lookup result to every callback waiting on a uid: each non-null listener gets
 * onUserLoaded, or onNoUser when the user is null.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.UserInfo;

import java.util.ArrayList;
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
            List<UserCache.UserInfoCallback> snapshot;
            // Copies under the list's own lock, as iterating a synchronized list requires, so
            // listeners run without holding it.
            synchronized (this.callbacks) {
                snapshot = new ArrayList<UserCache.UserInfoCallback>((List<UserCache.UserInfoCallback>)this.callbacks);
            }
            for (UserCache.UserInfoCallback listener : snapshot) {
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
