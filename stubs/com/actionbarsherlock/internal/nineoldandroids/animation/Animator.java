package com.actionbarsherlock.internal.nineoldandroids.animation;

/**
 * Stand-in for the Animator of ActionBarSherlock's internal animation copy: the animation that has
 * ended, handed to {@link AnimatorListenerAdapter}.
 */
public class Animator {
}
