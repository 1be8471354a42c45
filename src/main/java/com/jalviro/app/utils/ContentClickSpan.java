/*
 * Click span that buildNicknameText lays over the message content after the nickname; each click
 * runs the stored Runnable.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

final class ContentClickSpan extends ColorClickableSpan {
    final Runnable action;

    ContentClickSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
