package com.jalviro.qmqzzs.thirdlogin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Reports to the static ThirdSina.shareContent, not through the sina field. Each event is dropped
 * while that callback is null.
 */
class SinaAuthListener implements WeiboAuthListener {

    final ThirdSina sina;

    SinaAuthListener(ThirdSina sina) {
        this.sina = sina;
    }

    @Override
    public void onCancel() {
        if (ThirdSina.shareContent != null) {
            ThirdSina.shareContent.onCancel();
        }
    }

    @Override
    public void onComplete(Bundle bundle) {
        if (ThirdSina.shareContent != null) {
            ThirdSina.shareContent.onSuccess();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (ThirdSina.shareContent != null) {
            ThirdSina.shareContent.onFailure(e.getMessage());
        }
    }
}
