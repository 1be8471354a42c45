package com.tencent.open.t;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Stand-in for the Tencent Weibo sharing of the Tencent SDK. There is no Tencent Weibo here: a send
 * answers like a QQ share (see {@link Tencent#setShareSucceeds}).
 */
public class Weibo {

    public Weibo(Context context, QQToken token) {
    }

    public void sendText(String text, IUiListener listener) {
        Tencent.answerShare(listener);
    }

    public void sendPicText(String text, String imageUrl, IUiListener listener) {
        Tencent.answerShare(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
