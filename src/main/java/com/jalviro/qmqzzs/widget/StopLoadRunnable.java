package com.jalviro.qmqzzs.widget;

/**
 * Ends a finished refresh: the header, which showed the result meanwhile, goes away.
 */
class StopLoadRunnable implements Runnable {
    final CustomListView listView;

    StopLoadRunnable(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.refreshing = false;
        listView.resetHeader();
    }
}
