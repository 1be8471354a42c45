/*
 * Reacts to a face chosen in the face grid, either by handing it to the FaceView's external
 * listener or by editing the bound input directly. An entry with both code and url null is the
 * delete item, which sends a delete key press instead of inserting text.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.view.KeyEvent;

import com.jalviro.app.utils.FaceTextHelper;
import com.jalviro.qmqzzs.model.CodeUrl;

class FaceInsertListener implements PageView.FaceItemListener {
    final FaceView faceView;

    FaceInsertListener(FaceView faceView) {
        this.faceView = faceView;
    }

    public void onFaceSelected(CodeUrl codeUrl) {
        if (faceView.faceItemListener != null) {
            faceView.faceItemListener.onFaceSelected(codeUrl);
        } else {
            if (faceView.inputView != null) {
                String face = codeUrl.getCode();
                String str = faceView.inputView.getEditableText().toString();
                if (face != null || codeUrl.getUrl() != null) {
                    int start = faceView.inputView.getSelectionStart();
                    int end = faceView.inputView.getSelectionEnd();
                    // Empty text or no selection (start below 0) appends the face; a collapsed
                    // selection inserts it at the cursor; a selected range is replaced by it.
                    if (str.length() == 0 || start < 0) {
                        faceView.inputView.append(FaceTextHelper.applyFacesOptional(faceView.inputView, face, false, false));
                    } else if (start == end) {
                        faceView.inputView.getEditableText().insert(start, FaceTextHelper.applyFacesOptional(faceView.inputView, face, false, false));
                    } else {
                        faceView.inputView.getEditableText().replace(start, end, FaceTextHelper.applyFacesOptional(faceView.inputView, face, false, false));
                    }
                } else {
                    // Only the key-down event is dispatched, and only when there is text to
                    // delete.
                    if (str.length() > 0) {
                        //删除
                        faceView.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                }
            }
        }
    }
}
