/*
 * Click listener for addClickableTextItems that reports the tapped TextView's text, read at click
 * time, through callback.onError, the same way StyledTextClickListener does.
 */
package com.jalviro.qmqzzs.widget.flowlayout;

import android.view.View;
import android.widget.TextView;

import com.jalviro.qmqzzs.callback.ResponseCallback;

class TextClickListener implements View.OnClickListener {
    final TextView textView;
    final ResponseCallback callback;
    final FlowLayoutView flowLayout;

    TextClickListener(FlowLayoutView flowLayout, final ResponseCallback callback, TextView textView) {
        this.flowLayout = flowLayout;
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        callback.onError(textView.getText().toString());
    }
}
