/*
 * UserCache callback for MyFansOrFocusActivity: a loaded user is cached by uid and, once the
 * adapter exists, the list is redrawn so its rows can read the cached data. Updates and the
 * no-user case are ignored.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.UserCache;
import com.jalviro.qmqzzs.model.UserInfo;

final class MyFansOrFocusCallback implements UserCache.UserInfoCallback {
    final MyFansOrFocusActivity activity;

    MyFansOrFocusCallback(MyFansOrFocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserUpdated(UserInfo userInfo) {
    }

    @Override
    public void onUserLoaded(UserInfo user) {
        UserCache.cacheUser(user.getUid(), user);
        if (this.activity.adapter != null) {
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoUser() {
    }

}
