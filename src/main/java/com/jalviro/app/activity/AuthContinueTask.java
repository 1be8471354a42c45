/*
 * Retry callback of AuthCallback's LoginThread; it only asks the activity to show the bound user.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.callback.RetryCallback;

class AuthContinueTask implements RetryCallback {
	final AuthCallback parent;
	
	AuthContinueTask(AuthCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onRetry() {
		parent.activity.showBoundUser();
	}
}
