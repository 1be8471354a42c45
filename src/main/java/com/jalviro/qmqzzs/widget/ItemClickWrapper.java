package com.jalviro.qmqzzs.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes row clicks on to the caller's listener, positions unchanged (callers subtract the header
 * rows themselves); clicks on the header and footer rows are dropped.
 */
class ItemClickWrapper implements AdapterView.OnItemClickListener {
    final CustomListView listView;
    final AdapterView.OnItemClickListener listener;

    ItemClickWrapper(CustomListView listView, AdapterView.OnItemClickListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < listView.getHeaderViewsCount()
                || position >= listView.getCount() - listView.getFooterViewsCount()) {
            return;
        }
        listener.onItemClick(parent, view, position, id);
    }
}
