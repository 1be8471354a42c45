/*
 * Runnable owned by a CropSelectionTask that builds the default crop box and redraws the image
 * view. When exactly one handler exists, it makes that handler the activity's selected, focused
 * crop box; with zero or several handlers, none is auto-selected.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.widget.CropBox;

class CropInvalidateRunnable
    implements Runnable
{
    final CropImageActivity.CropSelectionTask owner;
    CropInvalidateRunnable(CropImageActivity.CropSelectionTask croptimageactivity_cropselectiontask)
    {
        owner = croptimageactivity_cropselectiontask;
    }
    public void run()
    {
        owner.createDefaultCropBox();
        owner.activity.imageView.invalidate();
        if(owner.activity.imageView.handlers.size() == 1)
        {
            owner.activity.selectedCropBox = (CropBox)owner.activity.imageView.handlers.get(0);
            owner.activity.selectedCropBox.setFocused(true);
        }
    }
}
