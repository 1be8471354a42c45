/*
 * Dialog button handler for the LoginThread started after a failed check; like
 * LoginRetryDialogClick, it unregisters the welcome activity's listeners.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class LoginRetryDialogClick2 implements DialogInterface.OnClickListener {
	final LoginCallback parent;
	
	LoginRetryDialogClick2(LoginCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.welcome.unregisterListeners();
	}
}
