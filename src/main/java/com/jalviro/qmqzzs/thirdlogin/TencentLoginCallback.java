/*
 * Resumes a Tencent Weibo share that had to log in first; ThirdTencent.shareToWeibo builds it with
 * the pending content and share callback. On success a Weibo is built from the now-valid QQ token
 * and stored on the ThirdTencent, since sendShareMessage posts through that field, then the share
 * goes out with the loading dialog. On failure or cancel the dialog is dismissed before the share
 * callback hears of it.
 */
package com.jalviro.qmqzzs.thirdlogin;

import com.jalviro.qmqzzs.thirdlogin.model.Account;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.qmqzzs.thirdlogin.callback.LoginCallback;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.tencent.open.t.Weibo;

class TencentLoginCallback implements LoginCallback {

    final ShareContent content;
    final ShareCallback callback;
    final ThirdTencent tencent;

    TencentLoginCallback(ThirdTencent tencent, ShareContent shareContent, ShareCallback shareCallback) {
        this.tencent = tencent;
        this.content = shareContent;
        this.callback = shareCallback;
    }

    @Override
    public void onSuccess(Account account) {
        tencent.weibo = new Weibo(tencent.activity, tencent.tencent.getQQToken());
        tencent.sendShareMessage(content, callback, tencent.loadingDialog);
    }

    @Override
    public void onFailure(String error) {
        if(tencent.loadingDialog != null) {
            tencent.loadingDialog.dismiss();
        }
        callback.onFailure(error);
    }

    @Override
    public void onCancel() {
        if(tencent.loadingDialog != null) {
            tencent.loadingDialog.dismiss();
        }
        callback.onCancel();
    }
}
