/*
 * Click handler that forwards any click to CropImageActivity.onCropClicked; the clicked view
 * itself is not used.
 */
package com.jalviro.app.activity;

import android.view.View;

class CropClickListener implements android.view.View.OnClickListener
{
    final CropImageActivity activity;

    CropClickListener(CropImageActivity croptimageactivity)
    {
        activity = croptimageactivity;
    }

    public void onClick(View view)
    {
        activity.onCropClicked();
    }
}
