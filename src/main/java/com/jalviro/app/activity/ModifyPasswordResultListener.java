/*
 * RetryCallback that, on retry, sets ModifyPasswordActivity's result to RESULT_OK (-1) and
 * finishes it, so the caller receives that result.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

final class ModifyPasswordResultListener implements RetryCallback {
    final ModifyPasswordActivity activity;

    ModifyPasswordResultListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        this.activity.setResult(-1);
        this.activity.finish();
    }
}
