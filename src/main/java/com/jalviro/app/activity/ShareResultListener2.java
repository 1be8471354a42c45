/*
 * Reacts to the outcome of a third-party share from the armory detail screen.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.thirdlogin.callback.ShareCallback;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;

class ShareResultListener2 implements ShareCallback {
	final ArmoryDetailActivity activity;
	
	ShareResultListener2(ArmoryDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		// On success the current user's uid is reported to the share-success service with no
		// response type and no callback. Its result is ignored, and the success toast is shown
		// without waiting for it.
		final RequestParams params = new RequestParams();
		params.put("uid", AppState.getInstance().getUserProfile().getUid());
		ApiRequest.request(activity.activity, null, "http://service.example/appservice/share/share_opt_success", params, true, null, true);
		activity.showToast(activity.getString(R.string.share_success));
	}

	/**
	 * A cancelled share shows nothing.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onFailure(String errorMsg) {
		activity.showToast(activity.getString(R.string.share_fail) + (
			TextUtils.isEmpty(errorMsg) ? "" : "\n" + errorMsg
		));
	}
}
