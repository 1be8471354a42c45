package com.jalviro.qmqzzs.widget;

import android.view.ViewTreeObserver;

/**
 * Takes the footer's height, once laid out, as the pull-up distance that starts a load-more.
 */
class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CustomListView listView;

    FooterLayoutListener(CustomListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        listView.footerRefreshThreshold = listView.footerView.getHeight();
        listView.footerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
