package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's sign-in. There is no Weibo here: a sign-in answers, on the main
 * thread, as cancelled, unless a test has given the values of a sign-in with {@link #setAuthValues}.
 */
public class SsoHandler {
    private static Bundle authValues;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public static void setAuthValues(Bundle values) {
        authValues = values;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = authValues;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    listener.onComplete(values);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
