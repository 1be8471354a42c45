/*
 * Handles the answer to the welcome screen's check of a saved login user. Code 1, or any failure
 * whose code is not -100, starts a LoginThread without a progress dialog and clears InitRunnable's
 * proceed flag. Any other success code, or a failure with -100, removes the saved "key_login_user"
 * entry instead.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.AccountInfo;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.session.LoginThread;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.PrefsStore;

class LoginCallback implements ApiRequest.ApiCallback {
	final WelcomeActivity.InitRunnable activity;
	final AccountInfo user;
	final PrefsStore prefs;
	
	LoginCallback(WelcomeActivity.InitRunnable activity, AccountInfo user, PrefsStore prefs) {
		this.activity = activity;
		this.user = user;
		this.prefs = prefs;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleLoginResponse((ApiResponse) responseData);
	}
	
	public void handleLoginResponse(ApiResponse response) {
		if (response.getCode() == 1) {
			final LoginThread doLogin = new LoginThread(activity.welcome.activity, user, null).setCallback(new LoginRetryTask(this)).setGoListener(new LoginRetryDialogClick(this));
			doLogin.start();
			// proceed is cleared only when a login thread is started; in the branches that remove
			// the key it keeps its prior value.
			activity.proceed = false;
		} else {
			prefs.remove("key_login_user");
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable throwable) {
		if (-100 != errorCode) {
			final LoginThread doLogin = new LoginThread(activity.welcome.activity, user, null).setCallback(new LoginRetryTask2(this)).setGoListener(new LoginRetryDialogClick2(this));
			doLogin.start();
			activity.proceed = false;
		} else {
			prefs.remove("key_login_user");
		}
	}
}
