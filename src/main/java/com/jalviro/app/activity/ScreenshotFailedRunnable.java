package com.jalviro.app.activity;

import com.jalviro.app.R;

/**
 * Dismisses the loading dialog, then reports the failed screenshot.
 */
class ScreenshotFailedRunnable implements Runnable {
	final ArmoryImageCheckThread owner;
	
	ScreenshotFailedRunnable(ArmoryImageCheckThread owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.shareDialog2.dismiss();
		owner.activity.activity.showToast(R.string.take_screensShot_failed);		
	}
	
}
