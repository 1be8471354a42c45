package com.actionbarsherlock.view;

import com.actionbarsherlock.a.f;

/**
 * Stand-in for ActionBarSherlock's Menu: the members the app calls, under both of their names.
 */
public interface Menu {

    /** add(titleRes) */
    f a(int titleRes);

    /** add(title) */
    f a(CharSequence title);

    /** add(groupId, itemId, order, titleRes) */
    f a(int groupId, int itemId, int order, int titleRes);

    f add(int groupId, int itemId, int order, int titleRes);

    f add(int groupId, int itemId, int order, CharSequence title);

    /** clear() */
    void b();

    void clear();
}
