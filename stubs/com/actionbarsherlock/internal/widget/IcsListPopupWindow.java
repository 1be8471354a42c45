package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

/**
 * Stand-in for ActionBarSherlock's IcsListPopupWindow (customised build, short member names), on
 * the framework's ListPopupWindow.
 */
public class IcsListPopupWindow extends ListPopupWindow {
    private Drawable divider;

    public IcsListPopupWindow(Context context) {
        super(context);
    }

    /** show(); the list gets the divider once it exists. */
    public void a() {
        show();
        ListView list = getListView();
        if (divider != null && list != null) {
            list.setDivider(divider);
            list.setDividerHeight(1);
        }
    }

    /** dismiss() */
    public void b() {
        dismiss();
    }

    /** setBackgroundDrawable(background) */
    public void a(Drawable background) {
        setBackgroundDrawable(background);
    }

    /** The divider between the rows. */
    public void a(ColorDrawable divider) {
        this.divider = divider;
    }

    /** setListSelector(selector) */
    public void b(Drawable selector) {
        setListSelector(selector);
    }

    public void a(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** setContentWidth(width) */
    public void d(int width) {
        setContentWidth(width);
    }

    /** setInputMethodMode(mode) */
    public void e(int mode) {
        setInputMethodMode(mode);
    }

    /** setAnchorView(anchor) */
    public void a(View anchor) {
        setAnchorView(anchor);
    }

    /** setAdapter(adapter) */
    public void a(ListAdapter adapter) {
        setAdapter(adapter);
    }

    /** setModal(modal) */
    public void a(boolean modal) {
        setModal(modal);
    }

    /** setVerticalOffset(offset) */
    public void b(int offset) {
        setVerticalOffset(offset);
    }
}
