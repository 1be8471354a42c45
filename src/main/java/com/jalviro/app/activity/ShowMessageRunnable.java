/*
 * Shows a toast for BaseActivity. It cancels the activity's previous toast first, so an older
 * message never stays on screen, and keeps the new IcsToast in the activity's toast field for the
 * next call to cancel.
 */
package com.jalviro.app.activity;

import com.actionbarsherlock.internal.widget.IcsToast;

class ShowMessageRunnable implements Runnable {
    final BaseActivity activity;
    final CharSequence message;
    final int duration;

    ShowMessageRunnable(BaseActivity baseactivity, CharSequence charsequence, int i) {
        activity = baseactivity;
        message = charsequence;
        duration = i;
    }

    @Override
    public void run() {
        if (activity.toast != null) {
            activity.toast.cancel();
        }
        activity.toast = IcsToast.makeText(activity, message, duration);
        activity.toast.show();
    }
}
