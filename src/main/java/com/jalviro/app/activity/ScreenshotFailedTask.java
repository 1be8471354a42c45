/*
 * Run by the activity when the screenshot could not be saved; it shows a failure toast and
 * dismisses the progress dialog.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class ScreenshotFailedTask implements Runnable {
	final ScreenshotSaveThread parent;
	
	ScreenshotFailedTask(ScreenshotSaveThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.activity.showToast(R.string.take_screensShot_failed);
		parent.activity.progressDialog.dismiss();
	}
}
