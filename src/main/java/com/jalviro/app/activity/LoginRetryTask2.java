/*
 * Retry callback for the LoginThread started after a failed check; it also unregisters the welcome
 * activity's listeners.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

class LoginRetryTask2 implements RetryCallback {
	final LoginCallback parent;
	
	LoginRetryTask2(LoginCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onRetry() {
		parent.activity.welcome.unregisterListeners();
	}
}
