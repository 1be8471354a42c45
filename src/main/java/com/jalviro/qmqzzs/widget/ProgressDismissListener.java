package com.jalviro.qmqzzs.widget;

import android.content.DialogInterface;

/**
 * On dismiss, releases the wrapper's SpanTextHelper and clears the field. A later show then binds
 * a new helper, and a second dismiss does nothing.
 */
class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ProgressDialogWrapper dialogWrapper;

    ProgressDismissListener(ProgressDialogWrapper dialogWrapper) {
        this.dialogWrapper = dialogWrapper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(dialogWrapper.textSpanHelper != null){
            dialogWrapper.textSpanHelper.release();
            dialogWrapper.textSpanHelper = null;
        }
    }

}
