package com.jalviro.qmqzzs.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a row tap in an ItemListPopupWindow: it passes the adapter item at that position to the
 * popup's listener, then closes the popup.
 */
class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ItemListPopupWindow owner;

    PopupItemClickListener(ItemListPopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.listener.onItemSelected(owner.adapter.getItemAt(position));
        owner.dismiss();
    }
}
