/*
 * Dialog click listener that finishes PhotoExplorerActivity whichever button was pressed, because
 * it ignores the which argument.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

final class PhotoExplorerFinishListener implements DialogInterface.OnClickListener {
    final PhotoExplorerActivity activity;

    PhotoExplorerFinishListener(PhotoExplorerActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
