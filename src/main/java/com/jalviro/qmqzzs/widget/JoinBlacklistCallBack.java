/*
 * Receives the add-to-blacklist result from ConnectManager.addFriendToBlackList, started in
 * UserActionPopup.addToBlacklist. Both callbacks dismiss the popup's loading view first, then show
 * a toast or redirect to login.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

/**
 * 加入黑名单回调
 */
class JoinBlacklistCallBack implements CallBack {
    final UserActionPopup popup;

    JoinBlacklistCallBack(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFailed(String message, ErrCode errCode) {
        popup.loadingView.dismiss();
        // There are three failure paths. OTHER_LOGIN redirects to login only if the activity is
        // non-null and not destroyed. RESULT_FAILED shows the message as sent. Any other code
        // shows join_blacklist_fail.
        if (errCode == ErrCode.OTHER_LOGIN) {
            if (popup.activity != null && (!popup.activity.isActivityDestroyed()))
                ApiRequest.redirectToLogin((Context) popup.activity);
        } else if (ErrCode.RESULT_FAILED == errCode) {
            Toast.makeText(popup.activity,
                    message,
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(popup.activity,
                    popup.activity.getString(R.string.join_blacklist_fail),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onSucceed() {
        popup.loadingView.dismiss();
        Toast.makeText(popup.activity,
                popup.activity.getString(R.string.join_blacklist_success),
                Toast.LENGTH_SHORT)
                .show();
    }

}
