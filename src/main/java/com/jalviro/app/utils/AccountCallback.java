/*
 * Records the outcome of a request that returns a UserInfo. A success sets the shared flag true
 * and stores the profile in the AppState singleton; a failure only sets the flag false. The
 * creator passes in the AtomicBoolean, so it sees the result through that same object.
 */
package com.jalviro.app.utils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.qmqzzs.session.AppState;

final class AccountCallback implements ApiRequest.ApiCallback {
    final AtomicBoolean flag;

    AccountCallback(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public void onFailure(int statusCode, String str, ApiResponse errorResponse, Throwable throwable) {
        this.flag.set(false);
    }

    public void saveAccount(UserInfo userInfo) {
        this.flag.set(true);
        AppState.getInstance().setUserProfile(userInfo);
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        // The cast assumes the request was issued with UserInfo as its response class; any other
        // model throws ClassCastException here.
        saveAccount((UserInfo) baseModel);
    }
}
