/*
 * Runnable posted by CropTask that recenters the image on both axes only when its scale is exactly
 * 1.0. It then counts down the latch CropTask's thread is awaiting, whether or not it recentered.
 */
package com.jalviro.app.activity;

import java.util.concurrent.CountDownLatch;

class CropScaleRunnable
    implements Runnable
{
    final CountDownLatch latch;
    final CropTask task;
    CropScaleRunnable(CropTask croptask, CountDownLatch countdownlatch)
    {
        task = croptask;
        latch = countdownlatch;
    }
    public void run()
    {
        if(task.activity.imageView.getScale() == 1.0F)
            task.activity.imageView.center(true, true);
        latch.countDown();
    }
}
