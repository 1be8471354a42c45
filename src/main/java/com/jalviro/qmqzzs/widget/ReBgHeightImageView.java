/*
 * Image view whose measured height follows the aspect ratio of a separate mark drawable instead of
 * its own image. The mark comes from the first attribute of the ReBgHeightImageView styleable or
 * from setBgMarkDrawable. With no mark set, the normal ImageView measurement stands.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalviro.app.R;

/**
 * 按背景比例调整图片高度
 */
public class ReBgHeightImageView extends ImageView {

    private Drawable bgMarkDrawable;

    public ReBgHeightImageView(Context context) {
        super(context);
    }

    public ReBgHeightImageView(Context context, AttributeSet attrs) {
        // Delegates so that inflation from XML reads the mark attribute. The one-argument
        // constructor leaves the mark null.
        this(context, attrs, 0);
    }

    public ReBgHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ReBgHeightImageView, defStyle, 0);
        bgMarkDrawable = a.getDrawable(0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (bgMarkDrawable != null) {
            int dH = bgMarkDrawable.getIntrinsicWidth();
            int dW = bgMarkDrawable.getIntrinsicHeight();
            int w = getMeasuredWidth();
            // Height is the measured width times the mark's intrinsic height over its intrinsic
            // width; dH and dW hold these the other way round from their names. A width of 300
            // with a mark 200 wide and 100 tall gives 300 / 200 * 100 = 150.
            setMeasuredDimension(w, (int) (w / (float) dH * dW));
        }
    }

    /**
     * Only stores the drawable, which takes effect on the next measure pass.
     */
    public void setBgMarkDrawable(Drawable bgMarkDrawable) {
        this.bgMarkDrawable = bgMarkDrawable;
    }
}
