/*
 * Reacts to the outcome of a share from the armory comparison screen. Success reports the share to
 * the service with the user's uid and the current logged-in state, then shows a success toast.
 * Failure shows the fail text, adding the reason when one is given. Cancel does nothing.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class ShareResultListener implements ShareCallback {
    final ArmoryConstrastActivity activity;

    ShareResultListener(ArmoryConstrastActivity ctrlActivity) {
        super();
        this.activity = ctrlActivity;
    }

    @Override
    public void onSuccess() {
        RequestParams localRequestParams = new RequestParams();
        // The success report needs a loaded user profile, since the uid is read from it.
        localRequestParams.put("uid", AppState.getInstance().getUserProfile().getUid());
        ApiRequest.request(this.activity.activity, null, "http://service.sample-host.example/appservice/share/share_opt_success",
                localRequestParams, true, AppState.getInstance().isLoggedIn(), null, true);
        this.activity.showToast(this.activity.getString(R.string.share_success));
    }

    @Override
    public void onFailure(String paramString) {
        // TextUtils.isEmpty covers both null and empty, so no reason gives just the fail text; a
        // reason such as "timeout" gives the fail text, a newline, then "timeout".
        this.activity.showToast(new StringBuilder().append(this.activity.getString(R.string.share_fail))
                .append(TextUtils.isEmpty(paramString) ? "" : new StringBuilder().append("\n").append(paramString).toString())
                        .toString());
    }

    @Override
    public void onCancel() {
    }
}
