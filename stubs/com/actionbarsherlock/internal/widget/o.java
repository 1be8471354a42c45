package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for ActionBarSherlock's toast helper (short name): makes a framework Toast.
 */
public class o {

    /** makeText(context, text, duration) */
    public static Toast a(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
