package com.jalviro.qmqzzs.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws a drawable (at its bounds) in place of the text it covers, standing on the baseline. The
 * drawable can be swapped later, e.g. a loading picture for the loaded one; the text must then be
 * laid out again.
 */
public class DrawableSpan extends DynamicDrawableSpan {
    private Drawable drawable;

    public DrawableSpan(Drawable drawable) {
        super(ALIGN_BASELINE);
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        Rect rect = drawable.getBounds();
        if (fontMetrics != null) {
            fontMetrics.ascent = -rect.bottom;
            fontMetrics.descent = 0;
            fontMetrics.top = fontMetrics.ascent;
            fontMetrics.bottom = 0;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        canvas.save();
        canvas.translate(x, y - drawable.getBounds().bottom);
        drawable.draw(canvas);
        canvas.restore();
    }
}
