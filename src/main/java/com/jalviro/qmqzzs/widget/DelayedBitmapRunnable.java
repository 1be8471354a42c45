/*
 * Defers a call to setRotatableBitmap on the given view: the bitmap and reset flag are captured at
 * construction and passed unchanged when run executes.
 */
package com.jalviro.qmqzzs.widget;

import com.jalviro.app.utils.RotatableBitmap;

class DelayedBitmapRunnable implements Runnable {
    final RotatableBitmap bitmap;
    final boolean reset;
    final ImageViewTouchBase view;

    DelayedBitmapRunnable(ImageViewTouchBase view, RotatableBitmap bitmap, boolean reset) {
        this.view = view;
        this.bitmap = bitmap;
        this.reset = reset;
    }

    @Override
    public void run() {
        view.setRotatableBitmap(bitmap, reset);
    }
}
