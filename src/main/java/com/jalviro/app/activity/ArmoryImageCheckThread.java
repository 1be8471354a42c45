/*
 * Captures the armory comparison screen off the UI thread and saves it as a temporary PNG. It then
 * posts one of two runnables back through postSafely: a failure runnable if the save failed, or
 * the upload-and-share task if it succeeded.
 */
package com.jalviro.app.activity;

import android.graphics.Bitmap;

import com.jalviro.app.AppConfig;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.SystemUtils;

class ArmoryImageCheckThread extends Thread {
    final ArmoryConstrastActivity activity;

    ArmoryImageCheckThread(final ArmoryConstrastActivity paramArmoryConstrastActivity) {
        super();
        this.activity = paramArmoryConstrastActivity;
    }

    @Override
    public void run() {
        Bitmap localBitmap = SystemUtils.takeScreenshot(this.activity.activity);
        boolean bool = BitmapUtils.saveBitmap(localBitmap, AppConfig.Paths.TEMP_PNG, 512);
        // The bitmap is recycled right after saving, whatever the save returned, because only the
        // saved file is used after this point.
        if (localBitmap != null) {
            localBitmap.recycle();
        }
        if (!bool) {
            this.activity.postSafely(new ScreenshotFailedRunnable(this));
            return;
        }
        this.activity.postSafely(new ShareWeaponUploadTask(this));
    }
}
