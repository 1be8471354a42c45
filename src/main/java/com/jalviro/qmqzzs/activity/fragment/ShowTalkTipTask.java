/*
 * Shows the owner's loading dialog with the go_to_talking text; the first run creates it.
 */
package com.jalviro.qmqzzs.activity.fragment;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class ShowTalkTipTask implements Runnable {

    final InformationFragment owner;

    ShowTalkTipTask(InformationFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // The dialog is built once, cannot be cancelled, and is stored on the owner; later runs
        // show the same instance again.
        if (owner.loadingDialog == null) {
            owner.loadingDialog = new ProgressDialogWrapper(owner.activity);
            owner.loadingDialog.setCancelable(false);
            owner.loadingDialog.setMessage(owner.activity.getString(R.string.go_to_talking));
        }
        owner.loadingDialog.show();
    }
}
