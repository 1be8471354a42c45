/*
 * Runnable posted after a nearby load; it selects row 0 of the fragment's list to show the top.
 */
package com.jalviro.qmqzzs.activity.fragment;

class ScrollToTopTask implements Runnable {
    final NearUserLoadCallback owner;

    ScrollToTopTask(NearUserLoadCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.listView.setSelection(0);
    }
}
