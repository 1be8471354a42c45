package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.actionbarsherlock.a.f;

/**
 * Stand-in for ActionBarSherlock's MenuItem: the members the app calls, under both of their names.
 */
public interface MenuItem {

    /** Sets the item id after the item was added by title. */
    f a(int itemId);

    /** getItemId() */
    int b();

    int getItemId();

    /** setIcon(iconRes) */
    f b(int iconRes);

    /** setIcon(icon) */
    f a(Drawable icon);

    /** setActionView(view) */
    f a(View view);

    f setActionView(View view);

    /** setEnabled(enabled) */
    f a(boolean enabled);

    /** setShowAsAction(actionEnum) */
    f c(int actionEnum);

    void setShowAsAction(int actionEnum);
}
