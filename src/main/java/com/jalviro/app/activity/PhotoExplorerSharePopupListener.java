/*
 * Dialog click listener that opens the picture picker for PhotoExplorerActivity.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.widget.SelectPhotoDialog;

final class PhotoExplorerSharePopupListener implements DialogInterface.OnClickListener {
    final PhotoExplorerActivity activity;

    PhotoExplorerSharePopupListener(PhotoExplorerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The SelectPhotoDialog is created once, with the activity as its callback, and reused on
        // later clicks.
        if (this.activity.resultHandler == null) {
            this.activity.resultHandler = new SelectPhotoDialog(this.activity);
            this.activity.resultHandler.setCallback(this.activity);
        }
        this.activity.resultHandler.openPicture();
    }
}
