/*
 * Stores a fetched ForumConfig in AppState and reports the outcome through a shared AtomicBoolean:
 * true after the config is stored, false on failure.
 */
package com.jalviro.app.utils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.ForumConfig;
import com.jalviro.qmqzzs.session.AppState;

final class ConfigCallback implements ApiRequest.ApiCallback {
    final AtomicBoolean flag;

    ConfigCallback(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public void onFailure(int statusCode, String str, ApiResponse errorResponse, Throwable throwable) {
        this.flag.set(false);
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        AppState.getInstance().setAppConfig((ForumConfig) baseModel);
        this.flag.set(true);
    }
}
