/*
 * Posted by ChatListAdapter.notifyDataSetChanged off the main thread; it runs BaseAdapter's
 * notification.
 */
package com.jalviro.qmqzzs.widget.adapter;

class NotifyRunnable implements Runnable {
    final ChatListAdapter adapter;
    
    NotifyRunnable(ChatListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void run() {
        adapter.notifyDataSetChangedDirectly();
    }
}
