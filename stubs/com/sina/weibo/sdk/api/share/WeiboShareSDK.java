package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Sina Weibo SDK's share entry. There is no Weibo here: a share answers, on the
 * main thread, as cancelled, unless a test has called {@link #setShareSucceeds}. A response
 * reaches the handler only from an intent with an int extra "errCode".
 */
public class WeiboShareSDK {
    private static boolean shareSucceeds;

    public static void setShareSucceeds(boolean succeeds) {
        shareSucceeds = succeeds;
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse result = new BaseResponse();
                result.errCode = intent.getIntExtra("errCode", 2);
                response.onResponse(result);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                    final WeiboAuthListener listener) {
                final boolean succeeds = shareSucceeds;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeds) {
                            listener.onComplete(new Bundle());
                        } else {
                            listener.onCancel();
                        }
                    }
                });
                return true;
            }
        };
    }
}
