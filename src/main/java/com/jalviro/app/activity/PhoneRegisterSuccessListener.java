/*
 * RetryCallback that sets PhoneRegisterActivity's result to RESULT_OK (-1) and then opens
 * EditMessageActivity with first=true under request code 103; it leaves the activity open rather
 * than finishing it.
 */
package com.jalviro.app.activity;

import android.content.Intent;

import com.jalviro.qmqzzs.callback.RetryCallback;

final class PhoneRegisterSuccessListener implements RetryCallback {
    final PhoneRegisterActivity activity;

    PhoneRegisterSuccessListener(PhoneRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        this.activity.setResult(-1);
        Intent intent = new Intent(this.activity.activity, EditMessageActivity.class);
        intent.putExtra("first", true);
        this.activity.startActivityForResult(intent, 103);
    }
}
