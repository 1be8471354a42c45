package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Stand-in for the parallax ScrollView: pulling down at the top stretches the header image, up to
 * the bound times its own height; letting go gives it its height back.
 */
public class ParallaxScrollView extends ScrollView {
    private ImageView imageView;
    private int imageHeight;
    private double bounds = 2;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        this.imageView = imageView;
    }

    /** How far the image may stretch, as a multiple of its height. */
    public void setViewsBounds(double bounds) {
        this.bounds = bounds;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && scrollY == 0 && imageView.getHeight() > 0) {
            if (imageHeight == 0) {
                imageHeight = imageView.getHeight();
            }
            int height = (int) Math.min(imageHeight * bounds, imageView.getHeight() - deltaY / 2);
            if (height > imageHeight || (deltaY > 0 && imageView.getHeight() > imageHeight)) {
                imageView.getLayoutParams().height = Math.max(height, imageHeight);
                imageView.requestLayout();
                return true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (imageView != null && imageHeight > 0
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            imageView.getLayoutParams().height = imageHeight;
            imageView.requestLayout();
        }
        return super.onTouchEvent(event);
    }
}
