package com.jalviro.app.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.jalviro.qmqzzs.session.AppState;

/**
 * The action bar height in px, from the app theme's actionBarSize.
 */
final class ActionBarHelper {

    static int getActionBarHeight() {
        Context context = AppState.getInstance().getContext();
        TypedValue value = new TypedValue();
        if (context != null
                && context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        }
        // Without a theme value the bar keeps its own height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
