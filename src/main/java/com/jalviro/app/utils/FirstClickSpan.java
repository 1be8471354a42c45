/*
 * Click span for the first substring in setTwoClickableSpans; its color goes to
 * ColorClickableSpan, and clicks run the action.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

// --- setTwoClickableSpans ---
final class FirstClickSpan extends ColorClickableSpan {
    final Runnable action;

    FirstClickSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
