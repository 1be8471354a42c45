package com.jalviro.app.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Shows the update dialog when status is 0. Any other status goes on with startup on a new thread.
 */
class UpdateReturnListener implements UmengUpdateListener {
	final WelcomeActivity.UpdateCheckThread updateCheck;
	
	UpdateReturnListener(WelcomeActivity.UpdateCheckThread parent) {
		this.updateCheck = parent;
	}
	
	@Override
	public void onUpdateReturned(int status, UpdateResponse info) {
		switch (status) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(updateCheck.welcome.getApplicationContext(),
						info);
				break;
			default: // has no update
				new Thread(updateCheck.welcome.new InitRunnable()).start();
				break;
		}
	}
	
}
