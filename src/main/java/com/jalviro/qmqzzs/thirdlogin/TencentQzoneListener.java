/*
 * Relays a Qzone share's outcome from the Tencent SDK to the ShareCallback, a new instance per
 * share built by ThirdTencent.shareToQzone. Any completion counts as success whatever the
 * response. An error passes only its message, and cancel passes through.
 */
package com.jalviro.qmqzzs.thirdlogin;

import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentQzoneListener implements IUiListener {

    final ShareCallback callback;
    final ThirdTencent tencent;

    TencentQzoneListener(ThirdTencent tencent, ShareCallback shareCallback) {
        this.tencent = tencent;
        this.callback = shareCallback;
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
