/*
 * Lays out its children as a RelativeLayout and paints its text from one StaticLayout whose
 * per-line indents keep the text off the children's rectangles. buildLayout turns the children's
 * current positions into a left and a right indent for each text line. onMeasure builds it from
 * the children's last positions and grows the height to fit the text. onLayout builds it again
 * once the children are placed and, when the text got taller than the view, posts run to ask for
 * another layout pass. setText drops the layout, and onDraw rebuilds it if no pass has done so
 * yet.
 */
package com.jalviro.qmqzzs.widget.flowtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Text that flows around the child views: a line beside a child placed in the left half starts
 * after it, a line beside one in the right half ends before it. Text size and colour come from
 * android:textSize and android:textColor.
 */
public class FlowTextView extends RelativeLayout implements Runnable {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this flag is cleared, and all the text is painted in
        // onDraw.
        setWillNotDraw(false);
        TypedArray attributes = context.obtainStyledAttributes(attrs, ATTRS);
        // Indexes 0 and 1 follow the order of ATTRS; without a textSize the size is 16sp converted
        // to pixels.
        paint.setTextSize(attributes.getDimension(0, 16 * getResources().getDisplayMetrics().scaledDensity));
        paint.setColor(attributes.getColor(1, Color.BLACK));
        attributes.recycle();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        // With the layout gone, onDraw rebuilds it if a draw comes before the next measure.
        layout = null;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        buildLayout(getMeasuredWidth());
        // An exact height is kept as given; any other mode makes the view tall enough for the text
        // plus vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), textHeight()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The children now stand where the text must avoid them; measure again if it grew.
        int height = layout == null ? 0 : textHeight();
        buildLayout(right - left);
        // Requiring growth over the previous build stops a repeat: on the next pass the same text
        // gives the same height, so no second post follows.
        if (textHeight() > height && textHeight() > bottom - top) {
            post(this);
        }
    }

    @Override
    public void run() {
        requestLayout();
    }

    private int textHeight() {
        return layout.getHeight() + getPaddingTop() + getPaddingBottom();
    }

    private void buildLayout(int width) {
        // At least 1, so padding wider than the view still gives StaticLayout a positive width.
        int textWidth = Math.max(1, width - getPaddingLeft() - getPaddingRight());
        int lineHeight = paint.getFontMetricsInt(null);
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            // Enough entries to pass every child's bottom, plus one; example: line height 20, top
            // padding 0, a child ending at 50 gives 50/20 + 2 = 4 entries.
            lines = Math.max(lines, (getChildAt(i).getBottom() - getPaddingTop()) / Math.max(1, lineHeight) + 2);
        }
        int[] left = new int[lines];
        int[] right = new int[lines];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child.getWidth() == 0) {
                continue;
            }
            int first = Math.max(0, (child.getTop() - getPaddingTop()) / Math.max(1, lineHeight));
            for (int line = first; line < lines - 1 && line * lineHeight + getPaddingTop() < child.getBottom(); line++) {
                // Left plus right below the width puts the child's centre in the left half;
                // example: width 400, child from 20 to 120 gives 140 < 400, so those lines start
                // at 120 minus the left padding.
                if (child.getLeft() + child.getRight() < width) {
                    left[line] = Math.max(left[line], child.getRight() - getPaddingLeft());
                } else {
                    right[line] = Math.max(right[line], width - getPaddingRight() - child.getLeft());
                }
            }
        }
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .setIndents(left, right)
                .build();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null) {
            buildLayout(getWidth());
        }
        canvas.save();
        // The layout's lines start at x 0, so the canvas is moved to the padding corner first.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layout.draw(canvas);
        canvas.restore();
    }
}
