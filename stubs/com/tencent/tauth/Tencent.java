package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent (QQ) SDK's entry. There is no QQ here: a sign-in or a share answers, on
 * the main thread, as cancelled, unless a test has given the values of a sign-in
 * ({@link #setLoginValues}: access_token, expires_in, openid) or let shares succeed
 * ({@link #setShareSucceeds}).
 */
public class Tencent {
    private static JSONObject loginValues;
    private static boolean shareSucceeds;
    private final QQToken token = new QQToken(null);

    private Tencent() {
    }

    public static void setLoginValues(JSONObject values) {
        loginValues = values;
    }

    public static void setShareSucceeds(boolean succeeds) {
        shareSucceeds = succeeds;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** A sign-in with values first opens the session with them, as QQ does. */
    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject values = loginValues;
        if (values != null) {
            setAccessToken(values.optString("access_token"), values.optString("expires_in", "0"));
            setOpenId(values.optString("openid"));
        }
        answer(listener, values);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Answers a share: done when a test let shares succeed, else cancelled. */
    public static void answerShare(IUiListener listener) {
        answer(listener, shareSucceeds ? new JSONObject() : null);
    }

    private static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
