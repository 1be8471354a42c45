/*
 * Receives the share upload's answer for ScreenshotUploadTask and reaches the activity through the
 * task's parent thread. Both outcomes dismiss the progress dialog. On success the returned URL is
 * stored in shareUrl before the share dialog is shown. On failure a share_fail toast is shown,
 * with errorMsg on a new line when it is not empty.
 */
package com.jalviro.app.activity;

import android.text.TextUtils;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.UrlInfo;
import com.jalviro.app.utils.ApiRequest;

class ScreenshotUploadCallback implements ApiRequest.ApiCallback {
	final ScreenshotUploadTask parent;
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		onShareSuccess((UrlInfo) responseData);
	}
	
	public void onShareSuccess(UrlInfo response) {
		parent.parent.activity.progressDialog.dismiss();
		parent.parent.activity.shareUrl = response.getUrl();
		parent.parent.activity.showShareDialog();
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		parent.parent.activity.progressDialog.dismiss();
		parent.parent.activity.showToast(
			parent.parent.activity.getString(R.string.share_fail) + (
				TextUtils.isEmpty(errorMsg) ? "" : "\n" + errorMsg
		));
	}
	
	ScreenshotUploadCallback(ScreenshotUploadTask parent) {
		this.parent = parent;
	}
}
