/*
 * Dialog button handler for the LoginThread started after a successful check; it only unregisters
 * the welcome activity's listeners.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class LoginRetryDialogClick implements DialogInterface.OnClickListener {
	final LoginCallback parent;
	
	LoginRetryDialogClick(LoginCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.welcome.unregisterListeners();
	}
}
