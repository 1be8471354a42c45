/*
 * Click listener for a label's delete button: it reads the GroupLabel stored as the button's tag
 * and hands it to callback.onSuccess, so the tag must hold a GroupLabel before a click or the cast
 * fails.
 */
package com.jalviro.qmqzzs.widget.flowlayout;

import android.view.View;
import android.widget.ImageButton;

import com.jalviro.qmqzzs.callback.ResponseCallback;
import com.jalviro.qmqzzs.model.GroupLabel;

class TagClickListener implements View.OnClickListener {
    final FlowLayoutView flowLayout;
    final ImageButton button;
    final ResponseCallback callback;

    TagClickListener(FlowLayoutView flowLayout, ImageButton button, ResponseCallback callback) {
        this.flowLayout = flowLayout;
        this.button = button;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        GroupLabel label = (GroupLabel) button.getTag();
        callback.onSuccess(label);
    }
}
