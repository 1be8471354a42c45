/*
 * Answers a fetchUser request for one uid. It stores the returned user and passes it, or on
 * failure whatever is cached, to all callbacks pending for that uid, on the main thread when an
 * activity is available.
 */
package com.jalviro.app.utils;

import android.os.Looper;

import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

final class UserInfoRequestCallback implements ApiRequest.ApiCallback {


    final long userId;

    final BaseActivity activity;

    UserInfoRequestCallback(long userId, BaseActivity activity) {
        this.userId = userId;
        this.activity = activity;
    }

    private void notifyUserLoaded(UserInfo user) {
        LoggerFactory.getInstance().log("UserInfo callBack", "UserInfo+" + user);
        List callbacks = (List) UserCache.pendingCallbacks.get(this.userId);
        // Removing the entry before dispatch lets the next fetchUser for this uid start a new
        // request.
        UserCache.pendingCallbacks.remove(this.userId);
        UserInfoDispatchRunnable runnable = new UserInfoDispatchRunnable(this, callbacks, user);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (this.activity != null) {
                this.activity.postSafely(runnable);
            } else {
                // Without an activity, listeners run on the current non-main thread.
                runnable.run();
            }
        } else {
            runnable.run();
        }
    }

    @Override
    public void onFailure(int statusCode, String errorResponse, ApiResponse errorModel, Throwable e) {
        // On failure a cached entry is passed on regardless of its age; with none, listeners get
        // onNoUser.
        UserInfo user = (UserInfo) UserCache.userCache.get(this.userId);
        this.notifyUserLoaded(user);
    }

    public void handleResponse(PagedListResult response) {
        response.loadItems(UserInfo.class);
        ArrayList list = response.getDataList();
        UserInfo user = null;
        if (!list.isEmpty()) {
            // Only the first item is used: its uid is overwritten with the requested one and it is
            // stamped as fresh. An empty list ends in onNoUser.
            user = (UserInfo) list.get(0);
            user.setUpdateTime(System.currentTimeMillis());
            user.setUid(this.userId);
            UserCache.userCache.put(this.userId, user);
        }
        this.notifyUserLoaded(user);
    }

    @Override
    public void onSuccess2(BaseModel response) {
        this.handleResponse((PagedListResult) response);
    }
}
