/*
 * Delivers a network failure to the request callback through the main-thread Handler that
 * JsonHttpHandler.onFailure captured when no cache fallback is used.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.ApiResponse;

class FailureCallbackTask implements Runnable {
    final JsonHttpHandler owner;
    final int statusCode;
    final String rawJson;
    final ApiResponse errorResponse;
    final Throwable throwable;

    FailureCallbackTask(JsonHttpHandler owner, int statusCode, String rawJson, ApiResponse errorResponse, Throwable throwable) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.rawJson = rawJson;
        this.errorResponse = errorResponse;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        // The raw body is forwarded only for status -1002; every other status passes null as the
        // message.
        this.owner.callback.onFailure(statusCode, statusCode == -1002 ? this.rawJson : null, this.errorResponse, this.throwable);
    }
}
