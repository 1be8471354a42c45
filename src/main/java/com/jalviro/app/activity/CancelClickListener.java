/*
 * Dialog button handler tied to a BindCallback. On any button it finishes the callback's activity
 * through doFinish(false).
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BindCallback owner;

    CancelClickListener(BindCallback bindcallback) {
        owner = bindcallback;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.doFinish(false);
    }
}
