/*
 * Runnable posted by MoreGroupLoadThread after loading; it merges the loaded groups into the
 * activity's lists and refreshes the list view.
 */
package com.jalviro.app.activity;

final class MoreGroupFinishRunnable implements Runnable {
    final MoreGroupLoadThread thread;

    MoreGroupFinishRunnable(MoreGroupLoadThread thread) {
        this.thread = thread;
    }

    /**
     * Appends the loaded groups, closes the progress dialog and shows them from the top.
     */
    public void run() {
        this.thread.activity.pageGroups.addAll(this.thread.groups);
        this.thread.activity.allGroups.addAll(this.thread.groups);
        // The network check may have closed the dialog already, which is why isShowing is tested
        // before dismissing.
        if (this.thread.activity.progressDialog.isShowing()) {
            this.thread.activity.progressDialog.dismiss();
        }
        // Reads the count before notifying the adapter of the appended data.
        this.thread.activity.pageCount = this.thread.activity.adapter.getCount();
        this.thread.activity.adapter.notifyDataSetChanged();
        this.thread.activity.listView.setSelection(0);
    }
}
