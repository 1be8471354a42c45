/*
 * Moves the chat list toward its end in three selection steps. The last step selects the adapter's
 * item count, the position just past the last row. That last step is skipped when the list has no
 * adapter.
 */
package com.jalviro.app.activity;

import android.widget.ListAdapter;

class ScrollToBottomRunnable implements Runnable {
    final BaseChatActivity activity;

    ScrollToBottomRunnable(BaseChatActivity basechatactivity) {
        activity = basechatactivity;
    }

    @Override
    public void run() {
        activity.listView.setSelection(130);
        activity.listView.setSelection(activity.listView.getBottom());
        ListAdapter listadapter = activity.listView.getAdapter();
        if (listadapter != null) {
            activity.listView.setSelection(listadapter.getCount());
        }
    }
}
