/*
 * Runnable that ends a crop session: it finishes CropImageActivity, clears its image view, then
 * recycles the bitmap. The view is cleared first because a recycled Bitmap can no longer be drawn.
 */
package com.jalviro.app.activity;

import android.graphics.Bitmap;

class CropFinishRunnable
    implements Runnable
{
    final Bitmap bitmap;
    final CropImageActivity activity;
    CropFinishRunnable(CropImageActivity croptimageactivity, Bitmap bitmap1)
    {
        activity = croptimageactivity;
        bitmap = bitmap1;
    }
    public void run()
    {
        activity.finish();
        activity.imageView.clear();
        bitmap.recycle();
    }
}
