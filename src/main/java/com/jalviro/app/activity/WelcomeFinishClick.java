/*
 * Dialog button handler for the welcome screen's start-up; it just finishes the welcome activity.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class WelcomeFinishClick implements DialogInterface.OnClickListener {
	final WelcomeActivity.InitRunnable parent;
	
	WelcomeFinishClick(WelcomeActivity.InitRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.welcome.finish();
	}
}
