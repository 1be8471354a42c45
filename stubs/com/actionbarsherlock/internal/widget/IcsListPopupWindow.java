package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListPopupWindow;
import android.widget.ListView;

/**
 * Stand-in for ActionBarSherlock's IcsListPopupWindow (customised build), on the framework's
 * ListPopupWindow.
 */
public class IcsListPopupWindow extends ListPopupWindow {
    private Drawable divider;

    public IcsListPopupWindow(Context context) {
        super(context);
    }

    /** The list gets the divider once it exists. */
    @Override
    public void show() {
        super.show();
        ListView list = getListView();
        if (divider != null && list != null) {
            list.setDivider(divider);
            list.setDividerHeight(1);
        }
    }

    /** The divider between the rows. */
    public void setDivider(ColorDrawable divider) {
        this.divider = divider;
    }
}
