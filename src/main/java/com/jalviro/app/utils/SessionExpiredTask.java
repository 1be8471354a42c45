/*
 * Runs on the main thread after a code 4 response and sends the request's context to
 * ApiRequest.redirectToLogin.
 */
package com.jalviro.app.utils;

class SessionExpiredTask implements Runnable {
    final JsonHttpHandler owner;

    SessionExpiredTask(JsonHttpHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ApiRequest.redirectToLogin(this.owner.context);
    }
}
