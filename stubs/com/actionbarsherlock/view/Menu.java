package com.actionbarsherlock.view;

/**
 * Stand-in for ActionBarSherlock's Menu: the members the app calls.
 */
public interface Menu {

    MenuItem add(int titleRes);

    MenuItem add(CharSequence title);

    MenuItem add(int groupId, int itemId, int order, int titleRes);

    MenuItem add(int groupId, int itemId, int order, CharSequence title);

    void clear();
}
