package com.jalviro.app.activity;

import com.jalviro.app.utils.SystemUtils;

/**
 * Terminates the app after the forced-update toast has shown.
 */
class ForceUpdateRestartRunnable implements Runnable {	
	final UpdateDialogButtonListener owner;
	
	ForceUpdateRestartRunnable(UpdateDialogButtonListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SystemUtils.terminateApp(owner.updateCheck.welcome.activity, true);
	}
	
}
