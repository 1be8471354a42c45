package com.jalviro.qmqzzs.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable text in one colour, without the underline of a link. Subclasses give onClick.
 */
public abstract class ColorClickableSpan extends ClickableSpan {
    private final int color;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
