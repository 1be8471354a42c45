/*
 * LinearLayout that passes each size change to one optional listener after the normal handling. It
 * has only the XML constructor, so it must be inflated from a layout.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    private OnResizeListener resizeListener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no listener the change is ignored. Setting a new listener replaces the old one.
        if (resizeListener != null) {
            resizeListener.onResize(w, h, oldw, oldh); 
        }
    }

    public void setOnResizeListener(OnResizeListener l) {
        this.resizeListener = l;  
    }
}
