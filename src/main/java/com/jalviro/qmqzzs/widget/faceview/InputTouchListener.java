/*
 * Hides the face panel and focuses the input whenever the input is touched; returning false leaves
 * the touch to the input's own handling, such as placing the cursor.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class InputTouchListener implements View.OnTouchListener {
    final FaceView faceView;
    final TextView input;

    InputTouchListener(FaceView faceView, TextView input) {
        this.faceView = faceView;
        this.input = input;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        faceView.setFaceVisible(false);
        if (input != null) {
            input.requestFocus();
        }
        return false;
    }
}
