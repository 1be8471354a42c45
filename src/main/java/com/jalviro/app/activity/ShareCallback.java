/*
 * Reacts to a third-party share started from DynamicDetailsActivity. Success reports the share to
 * the app service for the current uid and shows a toast. Failure shows share_fail, adding the
 * error text on a new line when there is one. Cancel does nothing.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class ShareCallback implements com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback
{
    final DynamicDetailsActivity activity;
    ShareCallback(DynamicDetailsActivity carddresultactivity)
    {
        activity = carddresultactivity;
    }
    public void onSuccess() {
        RequestParams params = new RequestParams();
        params.put("uid", AppState.getInstance().getUserProfile().getUid());
        ApiRequest.request(activity.activity, null, "http://service.app.example/appservice/share/share_opt_success", params, true, AppState.getInstance().isLoggedIn(), null, true);

        activity.activity.showToast(activity.getString(R.string.share_success));
    }
    public void onFailure(String s) {
        StringBuilder stringbuilder = new StringBuilder();
        // An empty s adds nothing, so the toast is then just the share_fail text.
        activity.showToast(stringbuilder.append(activity.getString(R.string.share_fail)).append(StringUtils.isEmpty(s) ? "" : (new StringBuilder()).append("\n").append(s).toString()).toString());
    }
    public void onCancel()
    {
    }
}
