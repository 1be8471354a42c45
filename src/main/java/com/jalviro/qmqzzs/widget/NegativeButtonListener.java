/*
 * View click handler for the dialog's button 2, installed by DialogBuilder.setPositiveButton.
 */
package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {

    final DialogBuilder builder;
    final boolean dismissOnClick;
    final DialogInterface.OnClickListener listener;

    NegativeButtonListener(DialogBuilder builder2, boolean dismissOnClick,
                           DialogInterface.OnClickListener listener2) {
        builder = builder2;
        this.dismissOnClick = dismissOnClick;
        listener = listener2;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closing. Dismiss does not fire an OnCancelListener.
        if (dismissOnClick) {
            builder.dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
