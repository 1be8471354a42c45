/*
 * Handles the result of the remove-from-blacklist request started by
 * UserActionPopup.removeFromBlacklist. It closes the popup's loading view and then tells the user
 * the outcome.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.alnevio.correspondence.client.type.ErrCode;
import com.alnevio.correspondence.interfaces.CallBack;

class CancelBlacklistCallBack implements CallBack {
    final UserActionPopup popup;

    CancelBlacklistCallBack(UserActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFailed(String message, ErrCode errCode) {
        // The loading view was shown before the request, so both outcomes dismiss it first.
        popup.loadingView.dismiss();
        // OTHER_LOGIN sends the user to login, but only while the activity is non-null and not
        // destroyed. RESULT_FAILED shows the server's message. Any other code shows the generic
        // cancel_blacklist_fail string.
        if (errCode == ErrCode.OTHER_LOGIN) {
            if (popup.activity != null && (!popup.activity.isActivityDestroyed()))
                ApiRequest.redirectToLogin((Context) popup.activity);
        } else if (ErrCode.RESULT_FAILED == errCode) {
            Toast.makeText(popup.activity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(popup.activity, popup.activity.getString(R.string.cancel_blacklist_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSucceed() {
        popup.loadingView.dismiss();
        Toast.makeText(popup.activity, popup.activity.getString(R.string.cancel_blacklist_success),
                Toast.LENGTH_SHORT).show();
    }

}
