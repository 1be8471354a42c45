/*
 * Image view that keeps its measured height and derives its width from its drawable's aspect
 * ratio, the counterpart of ReHeightImageView.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ReWidthImageView extends ImageView {

    public ReWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReWidthImageView(Context context) {
        super(context);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getDrawable() != null) {
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            int h = getMeasuredHeight();
            // Width is height divided by intrinsic height, times intrinsic width. Height 100 with
            // an image 50 wide and 25 tall gives 100 / 25 * 50 = 200. Without a drawable, the
            // ImageView result stands.
            setMeasuredDimension((int)((h / (float)dh) * dw), h);
        }
    }
}
