/*
 * Click handler that asks its PicGridAdapter to remove the entry stored under key, passing along
 * the ViewGroup it was created with.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

class WidgetClickListener implements View.OnClickListener {

    final PicGridAdapter owner;
    final String key;
    final ViewGroup group;

    WidgetClickListener(PicGridAdapter owner, String key, ViewGroup group) {
        super();
        this.owner = owner;
        this.key = key;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        owner.removePath(key, group);
    }
}
