/*
 * Popup dismiss listener that restores PhotoExplorerActivity's window alpha to 1.0 (fully opaque);
 * the changed attributes must be passed to setAttributes again for the change to apply.
 */
package com.jalviro.app.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class PhotoExplorerDismissListener implements PopupWindow.OnDismissListener {
    final PhotoExplorerActivity activity;

    PhotoExplorerDismissListener(PhotoExplorerActivity activity) {
        this.activity = activity;
    }

    public void onDismiss() {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        this.activity.getWindow().setAttributes(lp);
    }
}
