/*
 * Used by ThirdTencent.shareToQQ, a new instance per share, to relay the SDK's outcome to the
 * ShareCallback. Completion counts as success without reading the response, an error passes only
 * its message, and cancel passes through unchanged.
 */
package com.jalviro.qmqzzs.thirdlogin;

import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareListener implements IUiListener {

    final ThirdTencent tencent;
    final ShareCallback callback;

    TencentShareListener(ThirdTencent tencent, ShareCallback callback) {
        this.tencent = tencent;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        callback.onSuccess();
    }

    @Override
    public void onError(UiError e) {
        callback.onFailure(e.errorMessage);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }
}
