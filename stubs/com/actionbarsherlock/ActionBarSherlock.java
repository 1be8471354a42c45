package com.actionbarsherlock;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * Stand-in for the action bar helper of ActionBarSherlock's activity (customised build): it hands
 * out the bar's view.
 */
public class ActionBarSherlock {
    private final Activity activity;

    public ActionBarSherlock(Activity activity) {
        this.activity = activity;
    }

    /** The framework's action bar container, or the window's root view when there is no bar. */
    public View getView() {
        View decor = activity.getWindow().getDecorView();
        View bar = decor.findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        return bar != null ? bar : decor;
    }

    public View getBarView() {
        return getView();
    }
}
