package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for ActionBarSherlock's MenuItem (customised build): the members the app calls.
 */
public interface MenuItem {

    /** Sets the item id after the item was added by title. */
    MenuItem setItemId(int itemId);

    int getItemId();

    MenuItem setIcon(int iconRes);

    MenuItem setIcon(Drawable icon);

    MenuItem setActionView(View view);

    MenuItem setEnabled(boolean enabled);

    void setShowAsAction(int actionEnum);
}
