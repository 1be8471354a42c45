package com.actionbarsherlock.a;

import com.actionbarsherlock.view.MenuItem;

/**
 * Stand-in for ActionBarSherlock's MenuItem under the short name the callers use for the same type.
 */
public interface f extends MenuItem {
}
