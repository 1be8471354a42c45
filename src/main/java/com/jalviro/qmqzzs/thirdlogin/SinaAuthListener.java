package com.jalviro.qmqzzs.thirdlogin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Reports to the static ThirdSina.shareCallback, not through the sina field. Each event is dropped
 * while that callback is null.
 */
class SinaAuthListener implements WeiboAuthListener {

    final ThirdSina sina;

    SinaAuthListener(ThirdSina sina) {
        this.sina = sina;
    }

    @Override
    public void onCancel() {
        if (ThirdSina.shareCallback != null) {
            ThirdSina.shareCallback.onCancel();
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        if (ThirdSina.shareCallback != null) {
            ThirdSina.shareCallback.onSuccess();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (ThirdSina.shareCallback != null) {
            ThirdSina.shareCallback.onFailure(e.getMessage());
        }
    }
}
