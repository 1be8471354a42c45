/*
 * Records the outcome of a request returning a ForumConfig. A success sets the shared flag true,
 * stores the config as the AppState app config and replaces the settings with its face map; a
 * failure only sets the flag false.
 */
package com.jalviro.app.utils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.session.AppState;

final class UserInfoCallback implements ApiRequest.ApiCallback {
    final AtomicBoolean flag;

    UserInfoCallback(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public void onFailure(int statusCode, String str, ApiResponse errorResponse, Throwable throwable) {
        this.flag.set(false);
    }

    public void saveUser(ForumConfig forumConfig) {
        this.flag.set(true);
        // The config is stored before its face map replaces the settings.
        AppState.getInstance().setAppConfig(forumConfig);
        AppState.getInstance().replaceSettings(forumConfig.getFaceMap());
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        // The cast assumes the request used ForumConfig as its response class; any other model
        // throws ClassCastException here.
        saveUser((ForumConfig) baseModel);
    }
}
