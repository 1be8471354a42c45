/*
 * Click span that setClickableSpan lays over the first match of the given substring; each click
 * runs the stored action.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

// --- setClickableSpan ---
final class DefaultClickSpan extends ColorClickableSpan {
    final Runnable action;

    DefaultClickSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
