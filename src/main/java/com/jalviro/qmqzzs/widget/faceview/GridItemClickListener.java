/*
 * Turns a tap on a face grid cell into a FaceItemListener callback with that cell's CodeUrl. The
 * PageView's listener is read at tap time, and a tap with no listener set is ignored.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.view.View;
import android.widget.AdapterView;

import com.jalviro.qmqzzs.model.CodeUrl;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    final PageView pageView;

    GridItemClickListener(PageView pageView) {
        this.pageView = pageView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {

        CodeUrl codeUrl = (CodeUrl) adapterView.getAdapter().getItem(
            position);

        //点击表情，处理回调
        if (pageView.listener != null) {
            pageView.listener.onFaceSelected(codeUrl);
        }
    }
}
