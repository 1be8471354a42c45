/*
 * Runnable that passes the bitmap captured at construction to CropImageActivity.setBitmap when it
 * runs.
 */
package com.jalviro.app.activity;

import android.graphics.Bitmap;

class CropSetBitmapRunnable implements Runnable
{
    final CropImageActivity activity;
    final Bitmap bitmap;
    CropSetBitmapRunnable(CropImageActivity croptimageactivity, Bitmap bitmap1)
    {
        activity = croptimageactivity;
        bitmap = bitmap1;
    }

    public void run()
    {
        activity.setBitmap(bitmap);
    }
}
