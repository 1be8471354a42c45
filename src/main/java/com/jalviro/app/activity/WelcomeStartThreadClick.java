/*
 * Dialog button handler that runs the welcome screen's InitRunnable again on a new thread, so each
 * click starts another run.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class WelcomeStartThreadClick implements DialogInterface.OnClickListener {
	final WelcomeActivity.InitRunnable parent;
	
	WelcomeStartThreadClick(WelcomeActivity.InitRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(parent).start();
	}
}
