package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

/**
 * Stand-in for ActionBarSherlock's PopupWindowCompat: the framework's PopupWindow.
 */
public class PopupWindowCompat extends PopupWindow {
    public PopupWindowCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
