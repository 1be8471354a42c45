/*
 * Handles down and up touches on a TextView by mapping them to a text offset and acting on the
 * spans there: up clicks the span, and down highlights a link by selecting its text. Other actions
 * go to LinkMovementMethod, and getInstance returns one shared instance.
 */
package com.jalviro.qmqzzs.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jalviro.qmqzzs.widget.span.ClickableDrawableSpan;

/**
 * Sends a tap to the ClickableSpan or ClickableDrawableSpan under the finger. A touch that hits
 * none is not consumed.
 */
public class ClickMovementMethod extends LinkMovementMethod {
    private static ClickMovementMethod instance;

    public static ClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Moves the touch into layout coordinates by removing the padding and adding the scroll
        // offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        ClickableDrawableSpan[] pictures = buffer.getSpans(offset, offset, ClickableDrawableSpan.class);
        // getOffsetForHorizontal snaps a tap past the line's end to the last character, so taps to
        // the right of the text are rejected here.
        if (x > layout.getLineRight(line) || (links.length == 0 && pictures.length == 0)) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // When a picture and a link share the offset the picture wins, and only the first span
            // of each array is clicked.
            if (pictures.length != 0) {
                pictures[0].onClick(widget);
            } else {
                links[0].onClick(widget);
            }
        } else if (links.length != 0) {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        // Down also returns true for a picture-only hit, where no selection is made.
        return true;
    }
}
