package com.actionbarsherlock.a;

import com.actionbarsherlock.view.Menu;

/**
 * Stand-in for ActionBarSherlock's Menu under the short name the callers use for the same type.
 */
public interface d extends Menu {
}
