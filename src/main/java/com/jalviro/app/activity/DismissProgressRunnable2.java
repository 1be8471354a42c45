/*
 * Posted task that dismisses GroupModifyDataActivity's progress dialog, skipping the call while
 * the dialog field is still null.
 */
package com.jalviro.app.activity;

class DismissProgressRunnable2 implements Runnable {
    final GroupModifyDataActivity activity;

    DismissProgressRunnable2(GroupModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
