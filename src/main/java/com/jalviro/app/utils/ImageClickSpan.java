/*
 * Span that shows a media drawable and runs the given click action when tapped; with a null action
 * a tap does nothing.
 */
package com.jalviro.app.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalviro.qmqzzs.widget.span.ClickableDrawableSpan;

final class ImageClickSpan extends ClickableDrawableSpan {
    final Runnable clickAction;

    ImageClickSpan(Drawable b, Runnable clickAction) {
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
