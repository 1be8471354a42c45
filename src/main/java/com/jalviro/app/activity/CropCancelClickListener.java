/*
 * Cancel button handler for the crop screen. It sets result code 0 and finishes the activity
 * without attaching any result data.
 */
package com.jalviro.app.activity;

import android.view.View;

class CropCancelClickListener implements View.OnClickListener {
    final CropImageActivity activity;

    CropCancelClickListener(CropImageActivity cropimageactivity) {
        activity = cropimageactivity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(0);
        activity.finish();
    }
}
