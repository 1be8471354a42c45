/*
 * Runs on ApiRequest.executor after a response with code 1 is parsed, and saves the raw JSON
 * DES-encrypted under the handler's cacheKey so CacheFallbackTask can replay it later.
 */
package com.jalviro.app.utils;

import java.io.ByteArrayInputStream;

class CacheWriteTask implements Runnable {
    final JsonHttpHandler owner;
    final String rawJson;

    CacheWriteTask(JsonHttpHandler owner, String rawJson) {
        this.owner = owner;
        this.rawJson = rawJson;
    }

    @Override
    public void run() {
        try {
            String des3Encrypt = DesUtils.desEncrypt(this.rawJson, "des_key_placeholder");
            FileUtils.writeFile3(this.owner.cacheKey, new ByteArrayInputStream(des3Encrypt.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
