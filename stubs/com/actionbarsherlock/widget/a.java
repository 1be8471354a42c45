package com.actionbarsherlock.widget;

/**
 * Stand-in for an ActionBarSherlock widget helper (short name) whose static clean-up a screen calls
 * when it closes. The stand-in holds nothing to clean up.
 */
public class a {

    public static void a() {
    }
}
