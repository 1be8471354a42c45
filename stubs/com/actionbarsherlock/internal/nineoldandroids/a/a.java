package com.actionbarsherlock.internal.nineoldandroids.a;

/**
 * Stand-in for the Animator of ActionBarSherlock's internal animation copy: the animation that has
 * ended, handed to {@link b}.
 */
public class a {
}
