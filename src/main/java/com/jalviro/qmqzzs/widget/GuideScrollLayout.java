/*
 * Lays its children side by side as pages and lets the user swipe between them. Drags change the
 * scroll offset directly in onTouchEvent. On release, a fling or the nearest-page rule picks a
 * page, and scrollToPage starts a Scroller animation that computeScroll plays frame by frame.
 * currentPage is shared by the touch logic, scrollToPage and onMeasure, which re-aligns the offset
 * to it after each measure. Each page choice is reported to the listener with a flag for the last
 * page.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class GuideScrollLayout extends ViewGroup {

    /**
     * Called from scrollToPage with the clamped page index and whether it is the final child. It
     * also fires when the layout already rests on that page.
     */
    public interface OnViewChangeListener {
        void onPageSelected(int page, boolean isLast);
    }

    private Scroller scroller;
    /**
     * Page the layout rests on or is animating to. onMeasure multiplies it by the width to restore
     * the offset.
     */
    private int currentPage;
    private OnViewChangeListener listener;
    private VelocityTracker velocityTracker;
    /**
     * X of the last touch point that was applied as a scroll; each move is measured from here.
     */
    private float lastTouchX;

    public GuideScrollLayout(Context context) {
        super(context);
        init(context);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        currentPage = 0;
        scroller = new Scroller(context);
    }

    /**
     * Offsets follow scrollBy's sign, so positive scrolls toward later pages. Leftward moves are
     * refused at the first page, and rightward moves once scrollX reaches the last page's start;
     * for example, 3 children of width 1080 stop at 2160.
     */
    private boolean canScrollBy(int offset) {
        if (getScrollX() <= 0 && offset < 0) return false;
        if (getScrollX() >= (getChildCount() - 1) * getWidth() && offset > 0) return false;
        return true;
    }

    public void snapToNearestPage() {
        int width = getWidth();
        // Adding half a width rounds to the closest page: scrollX 600 with width 1080 gives (600 +
        // 540) / 1080 = 1, while 500 gives 0.
        int targetPage = (getScrollX() + width / 2) / width;
        scrollToPage(targetPage);
    }

    public void scrollToPage(int target) {
        // Clamps into 0..childCount-1. With no children min yields -1 and max lifts it to 0.
        target = Math.min(target, getChildCount() - 1);
        target = Math.max(0, target);
        if (getScrollX() != (getWidth() * target)) {
            final int dx = getWidth() * target - getScrollX();
            // The duration is two milliseconds per pixel, so a full 1080 px page takes 2160 ms.
            scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
            currentPage = target;
            invalidate();
            if (listener != null) {
                // isLast is computed from the target page, also while an animation starts.
                listener.onPageSelected(currentPage, currentPage == getChildCount() - 1);
            }
        } else {
            // Already resting on the target, so there is no animation and currentPage is left
            // unchanged, but the listener is still told.
            if (listener != null) {
                boolean isLast = target == getChildCount() - 1;
                listener.onPageSelected(target, isLast);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each draw. While the scroller is active it moves the offset and asks for another
        // frame, so the animation continues until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right by measured width, skipping GONE ones. The paging math
        // uses getWidth(), so pages line up only when each child is as wide as this layout.
        if (changed) {
            int childLeft = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children get this layout's own specs, so each is measured against the layout's full
            // width.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the visible page after a size change by snapping the offset to current page times
        // the new width.
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // A touch during an animation stops it where it is, so the drag continues from the
                // current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta, which scrolls toward the next page.
                final int deltaX = (int) (lastTouchX - x);
                if (canScrollBy(deltaX)) {
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                    // lastTouchX advances only when a move is applied, so a blocked drag at an
                    // edge keeps measuring from the old point.
                    lastTouchX = x;
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                int velocityX = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per second; a positive value means the finger moved
                    // right.
                    velocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) velocityTracker.getXVelocity();
                }
                // A flick faster than 500 px/s moves one page in the flick's direction if such a
                // page exists. Slower releases snap to the nearest page.
                if (velocityX > 500 && currentPage > 0) {
                    scrollToPage(currentPage - 1);
                } else if (velocityX < -500 && currentPage < getChildCount() - 1) {
                    scrollToPage(currentPage + 1);
                } else {
                    snapToNearestPage();
                }
                // The tracker is released after each gesture; the next ACTION_DOWN obtains a new
                // one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest page instead of resting between
                // pages.
                snapToNearestPage();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }
}
