/*
 * RetryCallback that, on retry, sets LoginActivity's result to RESULT_OK (-1) and finishes it,
 * which returns control to the caller.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

final class LoginResultListener implements RetryCallback {
    final LoginActivity activity;

    LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
