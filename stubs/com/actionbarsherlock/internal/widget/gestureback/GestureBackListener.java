package com.actionbarsherlock.internal.widget.gestureback;

/**
 * Stand-in for the swipe-back listener of ActionBarSherlock (customised build).
 */
public interface GestureBackListener {

    /** A swipe from the left edge has started. */
    void onSwipeStarted();

    /** The swipe went far enough: the screen goes back. */
    void onSwipeBack();
}
