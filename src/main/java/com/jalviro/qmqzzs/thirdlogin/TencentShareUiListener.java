/*
 * Ends a Tencent Weibo post made by ThirdTencent.sendShareMessage. Each outcome first dismisses
 * the progress dialog, if one was given, then reports to the ShareCallback. The dialog shown by
 * shareToWeibo therefore closes whether the post succeeds, fails or is cancelled. Errors pass on
 * only their message.
 */
package com.jalviro.qmqzzs.thirdlogin;

import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareUiListener implements IUiListener {

    final ThirdTencent tencent;
    final ProgressDialogWrapper dialog;
    final ShareCallback callback;

    TencentShareUiListener(ThirdTencent tencent, ProgressDialogWrapper progressDialog, ShareCallback shareCallback) {
        this.tencent = tencent;
        this.dialog  = progressDialog;
        this.callback = shareCallback;
    }

    @Override
    public void onComplete(Object response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        callback.onSuccess();
    }

    @Override
    public void onError(UiError e) {
        if (dialog != null) {
            dialog.dismiss();
        }
        callback.onFailure(e.errorMessage);
    }

    @Override
    public void onCancel() {
        if (dialog != null) {
            dialog.dismiss();
        }
        callback.onCancel();
    }
}
