/*
 * Replaces a failed request's result with the last cached response. It reads the cache file named
 * by the handler's cacheKey, decrypts it, rebuilds an ApiResponse marked as from cache and feeds
 * it to JsonHttpHandler.onSuccess. When the handler's asyncCache is set and a main-thread Handler
 * was captured, the result or the failure is posted back through CacheResultTask or
 * CacheErrorTask; otherwise both are delivered on the current thread.
 */
package com.jalviro.app.utils;

import android.os.Handler;

import org.json.JSONObject;

import com.jalviro.qmqzzs.model.ApiResponse;

class CacheFallbackTask implements Runnable {
    final JsonHttpHandler owner;
    final Handler handler;
    final int statusCode;
    final String rawJson;
    final ApiResponse errorResponse;
    final Throwable throwable;

    CacheFallbackTask(JsonHttpHandler owner, Handler handler, int statusCode, String rawJson, ApiResponse errorResponse, Throwable throwable) {
        this.owner = owner;
        this.handler = handler;
        this.statusCode = statusCode;
        this.rawJson = rawJson;
        this.errorResponse = errorResponse;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        String cachedMessage = null;
        try {
            // Any exception from reading, decrypting or parsing falls to the catch block, which
            // reports the original failure instead.
            String cachedJson = DesUtils.desDecrypt(FileUtils.readFile2(this.owner.cacheKey, true).toString(), "des_key_placeholder");
            JSONObject cacheJsonObject = new JSONObject(cachedJson);
            ApiResponse cachedResponse = new ApiResponse();
            cachedResponse.setFromCache(true);
            cachedResponse.onResponse(cacheJsonObject);
            if (this.owner.asyncCache && this.handler != null) {
                this.handler.post(new CacheResultTask(this, cachedResponse));
                return;
            }
            // onSuccess reads only the response object, so the status, headers and body here are
            // unused; entries are written only when their code was 1, so the replay normally takes
            // the success branch.
            this.owner.onSuccess(1, null, null, cachedResponse);
        } catch (Exception e) {
            if (this.owner.asyncCache && this.handler != null) {
                this.handler.post(new CacheErrorTask(this));
            } else {
                // Same message rule as FailureCallbackTask: the raw body is passed only for status
                // -1002.
                this.owner.callback.onFailure(this.statusCode, this.statusCode == -1002 ? this.rawJson : cachedMessage, this.errorResponse, this.throwable);
            }
        }
    }
}
