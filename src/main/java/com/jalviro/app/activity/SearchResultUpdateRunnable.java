package com.jalviro.app.activity;

import android.view.View;

import java.util.List;

/**
 * Shows a search result list for a group. The adapter receives the results together with the
 * group's members, the content layout is made visible, and either the tip or the list is shown
 * depending on the row count.
 */
class SearchResultUpdateRunnable implements Runnable {
    final SearchLocalFriendActivity.LocalFriendSearchThread owner;
    final List results;

    SearchResultUpdateRunnable(final SearchLocalFriendActivity.LocalFriendSearchThread paramLocalFriendSearchThread, final List paramList) {
        super();
        this.owner = paramLocalFriendSearchThread;
        this.results = paramList;
    }

    @Override
    public void run() {
        // The member list is read from the group when the runnable runs, not captured when it was
        // built.
        this.owner.outer.friendAdapter.setGroupList(this.results, this.owner.outer.group.getMembers());
        this.owner.outer.contentLayout.setVisibility(View.VISIBLE);
        // An empty adapter shows the tip and hides the list, while one or more rows flip both
        // views, so neither is left stale from an earlier search.
        if (this.owner.outer.friendAdapter.getCount() == 0) {
            this.owner.outer.tipView.setVisibility(View.VISIBLE);
            this.owner.outer.friendListView.setVisibility(View.GONE);
            return;
        }
        this.owner.outer.tipView.setVisibility(View.GONE);
        this.owner.outer.friendListView.setVisibility(View.VISIBLE);
    }
}
