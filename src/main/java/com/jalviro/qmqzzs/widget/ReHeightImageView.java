/*
 * Image view that keeps its measured width and sets its height from the aspect ratio of its
 * current drawable.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ReHeightImageView extends ImageView {

    public ReHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReHeightImageView(Context context) {
        super(context);
    }

    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getDrawable() != null) {
            int dH = getDrawable().getIntrinsicWidth();
            int dW = getDrawable().getIntrinsicHeight();
            int w = getMeasuredWidth();
            // Height is width times intrinsic height divided by intrinsic width; dH and dW hold
            // these the other way round from their names. Width 400 with an image 100 wide and 50
            // tall gives 200. Without a drawable, the parent's measurement is kept.
            setMeasuredDimension(w, (int)(w / (float)dH * dW));
        }
    }
}
