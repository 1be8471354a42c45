package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple ellipsize text view.
 * <p/>
 * Text that does not fit into the maximum lines count is truncated and ends with an ellipsis. If max lines are unlimited,
 * the number of fully visible lines is used instead.
 *
 * @see android.R.attr#maxLines
 */
public class EllipsizeText extends TextView {

    // Ellipsis symbol appended to truncated text
    private static final Spanned ellipsisText = new SpannedString("…");

    /**
     * Result of the last ellipsize pass. Listeners are told only when this flips.
     */
    private boolean ellipsized;

    // Original text view maximum lines count
    private int maxLines;
    private boolean needsUpdate;
    /**
     * Set while ellipsizeText calls setText, so that its own call does not raise needsUpdate again
     * and cause a new pass on every draw.
     */
    private boolean settingText;

    // Original text that was provided in constructor or by setText method
    private CharSequence fullText;
    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();

    private float lineMultiplier = 1;
    private float lineExtra = 0;

    public EllipsizeText(Context context) {
        this(context, null);
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeText(Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lineExtra = getLineSpacingExtra();
        lineMultiplier = getLineSpacingMultiplier();
        // We need to set this to null, because we will override setEllipsize method and then it can't be set by super constructor
        super.setEllipsize(null);
        // The default is Integer.MAX_VALUE, which this class treats as unlimited lines.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        final int maxLines = attributes.getInt(0, Integer.MAX_VALUE);
        attributes.recycle();
        setMaxLines(maxLines);
    }

    private Layout createLayout(CharSequence text) {
        // Text is laid out at the content width, which is the view width minus horizontal padding.
        // Before the first layout getWidth() is 0.
        return new DynamicLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineMultiplier, lineExtra, false);
    }

    private void ellipsizeText() throws Error {
        needsUpdate = false;
        if (fullText != null) {
            boolean ellipsized = false;
            CharSequence text = fullText;
            // Init sizes
            Layout layout = createLayout(text);
            // This is a count of lines, not pixels.
            int height = getLinesCount();
            if (layout.getLineCount() > height) {
                ellipsized = true;
                TextPaint paint = getPaint();
                int r = 0 + this.getPaddingLeft() + this.getPaddingRight();
                int availableHeight = (int) (paint.getTextSize());
                // see necessary text size
                final int textLength = getWidth() - r;
                // This is a single-line width budget in pixels: content width times allowed lines,
                // minus one text size to leave room for the ellipsis. For example, 200 px width, 3
                // lines and 20 px text give 580 px.
                final int availableTextHeight = textLength * height - availableHeight;
                text = TextUtils.ellipsize(fullText, paint, availableTextHeight, TextUtils.TruncateAt.END);
                // Word wrapping can make the budgeted text still need more lines than allowed. In
                // that case the text is cut one character before the end of the last allowed line
                // and "…" is added. A line end of 57 keeps characters 0–55.
                if (createLayout(text).getLineCount() > height) {
                    text = TextUtils.concat(fullText.subSequence(0, layout.getLineEnd(height - 1) - 1), ellipsisText);
                }
            }
            // Text is set only when it differs, which avoids a needless relayout.
            if (!text.equals(getText())) {
                settingText = true;
                try {
                    setText(text);
                } finally {
                    settingText = false;
                }
            }

            if (ellipsized != this.ellipsized) {
                this.ellipsized = ellipsized;
                for (final EllipsizeListener listener : listeners) {
                    listener.onEllipsizeChanged(ellipsized);
                }
            }
        }
    }

    private int getFullyVisibleLinesCount() {
        final Layout layout = createLayout(new SpannedString(""));
        final int height = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        // Divides the content height by the height of one empty line. A height of 100 px with 24
        // px lines gives 4 lines; a very short view gives 0.
        return height / layout.getLineBottom(0);
    }

    private int getLinesCount() {
        int maxVisibleLines = -1;
        if (isUnlimitedLines()) {
            maxVisibleLines = getFullyVisibleLinesCount();
            if (maxVisibleLines < 1) {
                maxVisibleLines = 1;
            }
        } else {
            maxVisibleLines = maxLines;
        }
        return maxVisibleLines;
    }

    public boolean isUnlimitedLines() {
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Ellipsizing is deferred to drawing because it needs the final width. Errors are
        // swallowed so the text is still drawn.
        if (needsUpdate) {
            try {
                ellipsizeText();
            } catch (Error ignored) {
            }
        }
        // So super draw|measure method will not be disturbed by break of execution!
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Update ellipsized text if it is unlimited lines or the width changed
        if (isUnlimitedLines() || w != oldw) {
            // Only unlimited-lines mode depends on height; both modes depend on width.
            needsUpdate = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt ellipsis) {
        // Ellipsizing is handled by this view itself
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineExtra = add;
        lineMultiplier = mult;
        // Kept so that createLayout measures with the same spacing the view draws with.
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        needsUpdate = true;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (isUnlimitedLines()) {
            // Padding changes the available height and width, but a new pass is scheduled only in
            // unlimited-lines mode.
            needsUpdate = true;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingText) {
            this.fullText = text;
            // Only outside calls schedule a new ellipsize pass.
            needsUpdate = true;
        }
        super.setText(text, type);
    }

    /**
     * Called with the new state whenever the text switches between truncated and full.
     */
    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }
}
