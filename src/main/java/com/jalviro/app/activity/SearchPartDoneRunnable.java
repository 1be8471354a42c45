/*
 * Hands one part of a local friend search back to its search thread. The part's two lists are
 * merged into the thread, and the thread's shared atomic counter decides when the whole search is
 * complete.
 */
package com.jalviro.app.activity;

import java.util.List;

class SearchPartDoneRunnable implements Runnable {
    final SearchLocalFriendActivity.LocalFriendSearchThread owner;
    final List results;
    final List extraResults;

    SearchPartDoneRunnable(final SearchLocalFriendActivity.LocalFriendSearchThread paramLocalFriendSearchThread, final List paramList1, final List paramList2) {
        super();
        this.owner = paramLocalFriendSearchThread;
        this.results = paramList1;
        this.extraResults = paramList2;
    }

    @Override
    public void run() {
        // Matches are merged before the counter is incremented, so the part that brings the count
        // to three has already added its own results.
        this.owner.collectMatches(this.results, this.extraResults);
        // the search finishes once all three result parts have arrived
        if (this.owner.pendingCount.incrementAndGet() == 3) {
            this.owner.finishSearch();
        }
    }
}
