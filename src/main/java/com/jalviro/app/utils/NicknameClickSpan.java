/*
 * Click span over the nickname and its tag placeholders in buildNicknameText; each click runs the
 * stored Runnable.
 */
package com.jalviro.app.utils;

import android.view.View;

import com.jalviro.qmqzzs.widget.span.ColorClickableSpan;

final class NicknameClickSpan extends ColorClickableSpan {
    final Runnable action;

    NicknameClickSpan(int color, Runnable action) {
        super(color);
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
