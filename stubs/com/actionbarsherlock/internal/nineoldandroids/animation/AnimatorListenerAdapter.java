package com.actionbarsherlock.internal.nineoldandroids.animation;

/**
 * Stand-in for the AnimatorListenerAdapter of ActionBarSherlock's internal animation copy.
 */
public abstract class AnimatorListenerAdapter {

    public void onAnimationEnd(Animator animation) {
    }
}
