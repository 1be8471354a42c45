/*
 * Span that holds the loading placeholder. ImageLoadCallback swaps its drawable when the load
 * ends, and a tap runs the click action if one was given.
 */
package com.jalviro.app.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalviro.qmqzzs.widget.span.ClickableDrawableSpan;

final class LoadingClickSpan extends ClickableDrawableSpan {
    final Runnable clickAction;

    LoadingClickSpan(Drawable b, Runnable clickAction) {
        super(b);
        this.clickAction = clickAction;
    }

    @Override
    public void onClick(View widget) {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
