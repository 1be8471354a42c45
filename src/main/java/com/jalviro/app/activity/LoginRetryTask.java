/*
 * Retry callback for the LoginThread started after a successful check; it unregisters the welcome
 * activity's listeners.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

class LoginRetryTask implements RetryCallback {
	final LoginCallback parent;
	
	LoginRetryTask(LoginCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onRetry() {
		parent.activity.welcome.unregisterListeners();
	}
}
