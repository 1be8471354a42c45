package com.actionbarsherlock.widget;

import android.content.Context;

/**
 * Stand-in for ActionBarSherlock's SearchView: the framework's SearchView, whose listeners the callers
 * implement.
 */
public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
