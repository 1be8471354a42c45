/*
 * Applies a finished history load to the chat list. It shows the list, ends the pull-refresh and
 * refreshes the adapter. It then either jumps to the bottom or restores a position, and it
 * disables pull-refresh when no more history exists.
 */
package com.jalviro.app.activity;

import android.widget.ListView;

import java.util.LinkedList;

class LoadMoreRunnable implements Runnable {
    final BaseChatActivity.LoadHistoryThread outer;
    final boolean refresh;
    final int position;
    final boolean hasMore;
    final LinkedList items;

    LoadMoreRunnable(BaseChatActivity.LoadHistoryThread loadhistorythread, boolean flag, int i, boolean flag1, LinkedList linkedlist) {
        outer = loadhistorythread;
        refresh = flag;
        position = i;
        hasMore = flag1;
        items = linkedlist;
    }

    @Override
    public void run() {
        outer.chat.listView.setVisibility(ListView.VISIBLE);
        boolean isPending;

        // isPending is true when pendingMsgId is zero or negative. It is passed to finishRefresh
        // and also decides whether position is restored.
        if (outer.chat.pendingMsgId <= 0L) {
            isPending = true;
        } else {
            isPending = false;
        }
        outer.chat.listView.finishRefresh(isPending);

        outer.chat.adapter.notifyDataSetChanged();
        if (refresh) {
            outer.chat.updateTipView();
        }
        // A refresh that leaves fewer than 30 messages disables pulling and jumps to the bottom.
        // For example, 12 messages stops there, while 45 falls through to setSelection(position)
        // when isPending holds.
        if (refresh && 30 > outer.chat.messages.size()) {
            outer.chat.listView.setPullRefreshEnable(false);
            outer.chat.scrollToBottom();
        } else if (isPending) {
            outer.chat.listView.setSelection(position);
        }
        if (!hasMore) {
            outer.chat.listView.setPullRefreshEnable(false);
        }
        outer.chat.onHistoryLoaded(items);
    }
}
