package com.actionbarsherlock.internal.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for ActionBarSherlock's IcsToast: the framework's Toast (callers use its makeText).
 */
public class IcsToast extends Toast {
    public IcsToast(Context context) {
        super(context);
    }
}
