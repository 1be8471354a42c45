/*
 * Recycler given to the crop screen's image view: it recycles each bitmap handed back to it and
 * then requests a garbage collection.
 */
package com.jalviro.app.activity;

import android.graphics.Bitmap;

import com.jalviro.qmqzzs.widget.ImageViewTouchBase;

class BitmapRecycleCallback implements ImageViewTouchBase.Recycler {
    final CropImageActivity activity;

    BitmapRecycleCallback(CropImageActivity cropimageactivity) {
        activity = cropimageactivity;
    }

    @Override
    public void recycle(Bitmap bitmap) {
        bitmap.recycle();
        System.gc();
    }
}
