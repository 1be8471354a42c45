/*
 * Click span for the second substring in setTwoClickableSpans; each click runs the Runnable given
 * at construction.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

final class SecondClickSpan extends ColorClickableSpan {
    final Runnable action;

    SecondClickSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
