package com.jalviro.qmqzzs.widget.span;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A picture in the text that can be tapped; ClickMovementMethod calls onClick.
 */
public abstract class ClickableDrawableSpan extends DrawableSpan {

    public ClickableDrawableSpan(Drawable drawable) {
        super(drawable);
    }

    public abstract void onClick(View widget);
}
