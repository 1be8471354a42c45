/*
 * Forwards clicks on the list footer's hint view to SquareFragment.onLoadMore, so tapping the hint
 * fetches the next batch.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

    final SquareFragment fragment;

    LoadMoreClickListener(SquareFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onLoadMore();
    }
}
