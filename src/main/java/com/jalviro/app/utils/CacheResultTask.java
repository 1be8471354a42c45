/*
 * Delivers a cached response on the thread of the Handler it was posted to, passing it into
 * JsonHttpHandler.onSuccess with status 1.
 */
package com.jalviro.app.utils;

import com.jalviro.qmqzzs.model.ApiResponse;

class CacheResultTask implements Runnable {
    final CacheFallbackTask owner;
    final ApiResponse response;

    CacheResultTask(CacheFallbackTask owner, ApiResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        this.owner.owner.onSuccess(1, null, null, this.response);
    }
}
