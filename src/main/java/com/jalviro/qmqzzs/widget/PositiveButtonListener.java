/*
 * View click handler for the dialog's button 1, installed by DialogBuilder.setNegativeButton.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
    final DialogBuilder builder;
    final boolean cancelOnClick;
    final DialogInterface.OnClickListener listener;

    PositiveButtonListener(DialogBuilder builder2, boolean cancelOnClick,
                           DialogInterface.OnClickListener listener2) {
        builder = builder2;
        this.cancelOnClick = cancelOnClick;
        listener = listener2;
    }

    @Override
    public void onClick(View v) {
        // Uses cancel rather than dismiss, so any OnCancelListener set on the builder fires before
        // the callback runs with BUTTON_POSITIVE.
        if (cancelOnClick) {
            builder.dialog.cancel();
        }
        if (listener != null) {
            listener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
