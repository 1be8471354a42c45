/*
 * On every global layout of the input's view tree, hides the face panel and the keyboard when the
 * reply layout set through setEditParentView is present but not visible.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jalviro.app.R;
import com.jalviro.app.utils.SystemUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final FaceView faceView;

    KeyboardLayoutListener(FaceView faceView) {
        this.faceView = faceView;
    }

    public void onGlobalLayout() {
            int integer = (int) faceView.getTag();
            if (faceView.editParent != null && faceView.editParent.getVisibility() != View.VISIBLE) {
                faceView.setVisibility(View.GONE);
                SystemUtils.hideKeyboard(faceView.activity);
                // Resets the state tag to hidden so the next toggleFace shows the panel again.
                if(integer == R.id.btn_faceback_selector){
                    faceView.setTag(R.id.btn_face_selector);
                }
            }
        }
}
