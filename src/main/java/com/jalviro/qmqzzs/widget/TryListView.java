/*
 * ListView that runs its child layout pass inside a try block.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TryListView extends ListView {

    public TryListView(Context context) {
        super(context);
    }

    public TryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        // Only Exception subclasses are caught; an Error still propagates. After a caught failure,
        // the children stay wherever that pass left them.
        try {
            super.layoutChildren();
        } catch (Exception e) {
            // errors during layout are ignored
        }
    }
}
