/*
 * When a row of the dropdown is picked, copies that AccountItem's first and second text into the
 * owner's two edit fields. It then closes the popup.
 */
package com.jalviro.qmqzzs.widget;

import android.view.View;
import android.widget.AdapterView;

import com.jalviro.qmqzzs.model.AccountItem;

class ItemPickListener implements android.widget.AdapterView.OnItemClickListener {
    final DropdownPopupWindow owner;

    ItemPickListener(DropdownPopupWindow popupwindow) {
        owner = popupwindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be AccountItem instances or this cast throws.
        AccountItem accountitem = (AccountItem) ((AccountItem) parent.getAdapter().getItem(position));
        owner.firstEditText.setText(accountitem.getFirstText());
        owner.secondEditText.setText(accountitem.getSecondText());
        owner.dismiss();

    }
}
