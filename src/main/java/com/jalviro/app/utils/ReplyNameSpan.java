/*
 * Click span over the replied-to name that setReplyText finds; the color goes to the superclass,
 * and clicks run the action.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

// --- setReplyText ---
final class ReplyNameSpan extends ColorClickableSpan {
    final Runnable action;

    ReplyNameSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
