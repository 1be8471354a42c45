/*
 * Extends LoopViewPager with two changes: horizontal drags are kept from the parent, and the
 * pager's height is set to its tallest page. dispatchTouchEvent always passes each event to the
 * superclass first. It then measures raw-coordinate offsets from the down point to classify the
 * gesture as horizontal or vertical, and keeps that result in fields that persist across the
 * events of one gesture. onMeasure measures the attached children, or, when none are attached,
 * briefly instantiates each adapter page.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BannerViewPager extends LoopViewPager {


    /**
     * Raw screen coordinates of the last down event, used as the origin for move offsets; raw
     * values stay stable while the pager itself scrolls.
     */
    private float downX,downY;
    /**
     * Gesture classification: scrollingVertical is reset on each down event, and
     * scrollingHorizontal is reset on each up event.
     */
    private boolean scrollingVertical,scrollingHorizontal; //竖直方向拦截

    public BannerViewPager(Context context) {
        super(context);
    }
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs first, so the pager handles every event even when this method later returns false
        // to its caller.
        boolean flag=super.dispatchTouchEvent(event);
        // Multi-touch gestures report false here, although the superclass has already handled the
        // event.
        if(event.getPointerCount()>=2){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:{
                downX=event.getRawX();
                downY=event.getRawY();
                scrollingVertical=false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                scrollingHorizontal=false;
                if(event.getPointerCount()==1){
                    // Gives the parent back the right to intercept once the gesture ends, so the
                    // next gesture starts unrestricted.
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float x=event.getRawX();
                final float y=event.getRawY();
                 if(!scrollingVertical){
                     if (scrollingHorizontal) {
                         return flag;
                     }else{
                         // Example: a move of dx=5, dy=4 claims the gesture as horizontal and
                         // blocks parent interception, and the break leads to returning flag. A
                         // move of dy=12 marks it vertical, and later moves return false.
                         if ((Math.abs(y-downY)<10)&&(Math.abs(x-downX)>3)) {
                             this.getParent().requestDisallowInterceptTouchEvent(true);
                             scrollingHorizontal=true;
                             break;
                         } else if (Math.abs(y-downY)>=10) {
                             scrollingVertical=true;
                         }
                     }
                 }
                 // Reached for gestures that are vertical or not yet classified.
                 return false;
            default:
                break;
        }
        return flag;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout exceptions are printed and swallowed rather than propagated.
        try{
            super.onLayout(changed, l, t, r, b);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tracks the largest child height, measured with no height limit.
        int height=0;
        int childcount = getChildCount();
        if(childcount>0) {
            for (int i = 0; i < childcount; i++) {
                View view = getChildAt(i);
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                if (h > height) height = h;
            }
        }else{
            // With no attached children, each adapter page is created, measured and destroyed
            // again only to find the height.
            PagerAdapter pagerAdapter = getAdapter();
            if(pagerAdapter!=null){
                int pcount = pagerAdapter.getCount();
                for (int i = 0; i < pcount; i++) {
                    View view = (View) pagerAdapter.instantiateItem(this, i);
                    view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int h = view.getMeasuredHeight();
                    if (h > height) height = h;
                    pagerAdapter.destroyItem(this, i, view);
                }
            }
        }
        // Forces an exact height. With neither children nor an adapter, the height is 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
