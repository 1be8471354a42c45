/*
 * Dialog button handler for the login started by AuthCallback: it sets loginState to -1, shows the
 * not-logged-in tip and reopens the login screen.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.app.R;

class AuthCancelClick implements DialogInterface.OnClickListener {
	final AuthCallback parent;
	
	AuthCancelClick(AuthCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.loginState = -1;
		parent.activity.showFailed(R.string.not_login_tip);
		parent.activity.openLogin();
	}
}
