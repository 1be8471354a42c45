/*
 * Holds a NoticeLoader, a position and a page of items, and works only through the loader's outer
 * activity: its message list, list view, adapter and failure layout.
 */
package com.jalviro.app.activity;

import android.view.View;

import java.util.LinkedList;

/**
 * Ends a notice list load: the page joins the list, the loading indicator stops, then pull-to-load
 * and the failure layout are updated.
 */
class GroupNoticeRefreshRunnable implements Runnable {
    final GroupNoticeActivity.NoticeLoader holder;
    final int position;
    final LinkedList page;

    GroupNoticeRefreshRunnable(GroupNoticeActivity.NoticeLoader holder, int position, LinkedList page) {
        this.holder = holder;
        this.position = position;
        this.page = page;
    }

    @Override
    public void run() {
        // The page is appended before any redraw, so the adapter sees the new items when it is
        // notified.
        holder.outer.messageList.addAll(page);
        holder.outer.listView.stopLoadMore();
        // A positive position only notifies the adapter and leaves pull-to-load unchanged;
        // otherwise position is compared with 30 to set pull-to-load.
        if (position > 0) {
            holder.outer.adapter.notifyDataSetChanged();
        } else if (position < 30L) {
            holder.outer.listView.setPullLoadEnable(false);
        } else {
            holder.outer.listView.setPullLoadEnable(true);
        }
        // The failure layout is touched only while visible: state 3 when the list is still empty
        // after the append, state 2 otherwise.
        if (holder.outer.failedLayout.getVisibility() == View.VISIBLE) {
            if (holder.outer.messageList.isEmpty()) {
                holder.outer.failedLayout.setState(3);
            } else {
                holder.outer.failedLayout.setState(2);
            }
        }
    }
}
