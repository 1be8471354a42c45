package com.jalviro.app.activity;

import android.view.View;

/**
 * Runs after a local friend search to push the friend, fan and idol lists gathered by the search
 * thread into the adapter. It then reveals the content area and shows either the list or the empty
 * tip.
 */
class SearchResultShowRunnable implements Runnable {
    final SearchLocalFriendActivity.LocalFriendSearchThread owner;

    SearchResultShowRunnable(SearchLocalFriendActivity.LocalFriendSearchThread ownerThread) {
        super();
        this.owner = ownerThread;
    }

    @Override
    public void run() {
        this.owner.outer.friendAdapter.setFriendLists(this.owner.friendResults, this.owner.fanResults, this.owner.idolResults);
        this.owner.outer.contentLayout.setVisibility(View.VISIBLE);
        // Both views are set on every run: zero rows shows the tip and hides the list, and any row
        // does the reverse.
        if (this.owner.outer.friendAdapter.getCount() == 0) {
            this.owner.outer.tipView.setVisibility(View.VISIBLE);
            this.owner.outer.friendListView.setVisibility(View.GONE);
            return;
        }

        this.owner.outer.tipView.setVisibility(View.GONE);
        this.owner.outer.friendListView.setVisibility(View.VISIBLE);
    }
}
