package com.alnevio.online.interfaces;

/**
 * A relation list changed. listType: 0 all lists were loaded (uid 0), 1 fans, 2 friends,
 * 3 follows, 4 blacklist.
 */
public interface OnRelationListChangeListener {
    void onRelationListChange(int listType, boolean add, long uid);
}
