package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

/**
 * Sends the tapped row index to the owner's optional ProgressCallback through onProgress, then
 * closes the dialog whether or not a listener is set.
 */
class SingleChoiceClickListener implements DialogInterface.OnClickListener {
    final SingleChoiceDialog owner;

    SingleChoiceClickListener(SingleChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if( owner.listener != null ){
            owner.listener.onProgress(which);
        }

        dialog.dismiss();

    }
}
