/*
 * Handles the server's answer to a check of a stored login user for AuthenticationActivity. A code
 * of 1 starts a LoginThread: its continue callback shows the bound user, and its dialog button
 * falls back to the login screen. Any other code, or a failed request, sets loginState to -1,
 * shows the not-logged-in tip and opens login.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.LoginThread;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PrefsStore;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class AuthCallback implements ApiRequest.ApiCallback {
	final AuthenticationActivity activity;
	final AccountInfo user;
	final PrefsStore prefs;
	
	AuthCallback(AuthenticationActivity activity, AccountInfo user, PrefsStore prefs) {
		this.activity = activity;
		this.user = user;
		this.prefs = prefs;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleAuthResponse((ApiResponse) responseData);
	}
	
	public void handleAuthResponse(ApiResponse response) {
		if (response.getCode() == 1) {
			// The progress dialog is created once and kept on the activity, so later logins reuse
			// it, and the user cannot cancel it.
			if(activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialogWrapper(activity.activity);
				activity.progressDialog.setCancelable(false);
				activity.progressDialog.setMessage(activity.activity.getString(R.string.progress));
			}
			final LoginThread doLogin = new LoginThread(activity.activity, user, activity.progressDialog).setLoadNotices(false).setCallback(new AuthContinueTask(this)).setGoListener(new AuthCancelClick(this));
			doLogin.start();
		} else {
			// Only a rejected answer drops the saved "key_login_user" entry; onFailure keeps it.
			prefs.remove("key_login_user");
			activity.loginState = -1;
			activity.showFailed(R.string.not_login_tip);
			activity.openLogin();
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		activity.loginState = -1;
		activity.showFailed(R.string.not_login_tip);
		activity.openLogin();
	}
}
