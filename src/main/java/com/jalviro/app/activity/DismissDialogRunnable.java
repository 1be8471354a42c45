/*
 * Posted task that dismisses AddGroupLabelActivity's progress dialog; the null check lets it run
 * even if no dialog was created.
 */
package com.jalviro.app.activity;

class DismissDialogRunnable implements Runnable {
    final AddGroupLabelActivity activity;

    DismissDialogRunnable(AddGroupLabelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
