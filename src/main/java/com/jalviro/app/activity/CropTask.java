package com.jalviro.app.activity;

import java.util.concurrent.CountDownLatch;

/**
 * Runs off the UI thread and blocks until a posted scale step has finished.
 */
class CropTask
    implements Runnable
{
    final CropImageActivity activity;
    CropTask(CropImageActivity croptimageactivity)
    {
        activity = croptimageactivity;
    }
    /**
     * Must not run on the handler's own thread: await would then block the posted runnable
     * forever.
     */
    public void run()
    {
        // Wait until the UI thread has adjusted the image scale before building the crop selection
        CountDownLatch l = new CountDownLatch(1);
        activity.handler.post(new CropScaleRunnable(this, l));
        try
        {
            l.await();
        }
        catch(Exception e)
        {
            // An interrupt while waiting is rethrown unchecked, so the selection task never
            // starts.
            throw new RuntimeException(e);
        }

        // Runs only after the latch has been released, so it sees the adjusted scale.
        activity.new CropSelectionTask().execute();
    }
}
