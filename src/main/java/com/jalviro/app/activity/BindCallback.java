/*
 * Handles the server's answer to a bind request from AuthenticationActivity, always first
 * dismissing the progress dialog. On success it notifies AppState that data changed and shows a
 * success confirmation for activity.uid. On failure it shows either a confirmation dialog or a
 * retry/cancel dialog, depending on the error code.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.qmqzzs.widget.DialogBuilder;

/**
 * 绑定游戏角色后的返回界面
 */
class BindCallback implements ApiRequest.ApiCallback {
	final AuthenticationActivity activity;
	
	BindCallback(AuthenticationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleBindResponse((ApiResponse) responseData);
	}
	
	public void handleBindResponse(ApiResponse response) {
		activity.progressDialog.dismiss();
		// Any code other than 1 only dismisses the dialog and shows nothing else.
		if (response.getCode() == 1) {
			final AppState appState = AppState.getInstance();
			appState.notifyDataChanged();
			String content = activity.getString(R.string.bind_success);
			
			activity.showConfirmDialog(activity.uid, true, content);
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		activity.progressDialog.dismiss();
		// For -100 the confirmation dialog shows the server's own errorMsg, or the bind_failure
		// text when that message is empty.
		if (errorCode == -100) {
			if (!StringUtils.isEmpty(errorMsg)) {
				activity.showConfirmDialog(activity.uid, false, errorMsg);
			} else {
				activity.showConfirmDialog(activity.uid, false, activity.getString(R.string.bind_failure));
			}
		} else {
			String message=activity.getString(R.string.bind_failure);
			
			// For -1002 the throwable's message is added after a full-width comma, e.g. the
			// bind_failure text, then "，timeout".
			if (errorCode == -1002 && throwable != null && !StringUtils.isEmpty(throwable.getMessage())) {
				message += "，" + throwable.getMessage();
			}
			
			new DialogBuilder(activity.activity)
			.setCancelable(false)
			.setTitle(R.string.dialog_title)
			.setMessage(message)
			.setPositiveButton(R.string.retry, new RetryClickListener(this))
			.setNegativeButton(R.string.cancel, new CancelClickListener(this)).setCancelable(false)
			.show();
		}
	}
}
