/*
 * Captures the armory detail screen on its own thread and saves it as the temp PNG. It then hands
 * either the failure task or the upload task to the activity through postSafely.
 */
package com.jalviro.app.activity;

import android.graphics.Bitmap;

import com.jalviro.app.AppConfig;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.SystemUtils;

class ScreenshotSaveThread extends Thread {
	final ArmoryDetailActivity activity;
	
	ScreenshotSaveThread(ArmoryDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final Bitmap bitmap = SystemUtils.takeScreenshot(activity.activity);
		final boolean success = BitmapUtils.saveBitmap(bitmap, AppConfig.Paths.TEMP_PNG, 512);
		// The bitmap is recycled after the save attempt, whatever the outcome; the check covers a
		// capture that returned null.
		if (bitmap != null) {
			bitmap.recycle();
		}
		if(!success) {
			activity.postSafely(new ScreenshotFailedTask(this));
		} else {
			activity.postSafely(new ScreenshotUploadTask(this));
		}
	}
}
