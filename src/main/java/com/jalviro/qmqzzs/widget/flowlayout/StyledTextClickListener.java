/*
 * Click listener for addStyledTextItems that sends the tapped TextView's current text to
 * callback.onError; the text is read at click time, not when the listener is built.
 */
package com.jalviro.qmqzzs.widget.flowlayout;

import android.view.View;
import android.widget.TextView;

import com.jalviro.qmqzzs.callback.ResponseCallback;

class StyledTextClickListener implements View.OnClickListener {
    final TextView textView;
    final ResponseCallback callback;
    final FlowLayoutView flowLayout;

    StyledTextClickListener(FlowLayoutView flowLayout, final ResponseCallback callback, TextView textView) {
        this.flowLayout = flowLayout;
        this.callback = callback;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        callback.onError(textView.getText().toString());
    }
}
