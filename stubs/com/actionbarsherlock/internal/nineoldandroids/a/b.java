package com.actionbarsherlock.internal.nineoldandroids.a;

/**
 * Stand-in for the AnimatorListenerAdapter of ActionBarSherlock's internal animation copy.
 */
public abstract class b {

    /** onAnimationEnd(animation) */
    public void a(a animation) {
    }
}
