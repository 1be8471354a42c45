/*
 * Posted to the main-thread Handler when reading the cache fails, and reports the original network
 * failure; the raw body goes out only for status -1002.
 */
package com.jalviro.app.utils;

class CacheErrorTask implements Runnable {
    final CacheFallbackTask owner;

    CacheErrorTask(CacheFallbackTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.callback.onFailure(this.owner.statusCode, this.owner.statusCode == -1002 ? this.owner.rawJson : null, this.owner.errorResponse, this.owner.throwable);
    }
}
