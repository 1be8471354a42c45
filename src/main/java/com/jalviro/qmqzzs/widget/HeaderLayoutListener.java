package com.jalviro.qmqzzs.widget;

import android.view.ViewTreeObserver;

/**
 * Takes the pull header's height, once laid out, as the height a pull must pass to refresh.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CustomListView listView;

    HeaderLayoutListener(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        listView.headerRefreshHeight = listView.headerContent.getHeight();
        listView.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
