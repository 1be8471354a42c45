/*
 * Advances a ViewPager by one page on a timer: startAutoScroll posts this pager as a Runnable on a
 * main-thread handler, and each run turns a page, then posts itself again while autoScrolling
 * stays set. A FactorScroller is put into the pager's private scroller field at construction, and
 * it stretches only the timed page turns by scrollDurationFactor. Touches pass through
 * dispatchTouchEvent, which can pause and resume the timer, while canScroll decides whether the
 * pager itself reacts to them.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every interval once startAutoScroll is called, wrapping
 * after the last page. The automatic page turn lasts scrollDurationFactor times the normal one. With
 * stopScrollWhenTouch a finger on the pager pauses it until released; setCanScroll(false) ignores
 * touches altogether.
 */
public class AutoScrollViewPager extends ViewPager implements Runnable {
    /**
     * Bound to the main looper, so run and the page changes it makes happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private double scrollDurationFactor = 1.0;
    private boolean stopScrollWhenTouch = true;
    private boolean canScroll = true;
    private boolean autoScrolling;
    /**
     * Set only when a finger-down paused a running auto-scroll, so the matching up or cancel
     * resumes it; a pager stopped by stopAutoScroll stays stopped after a touch.
     */
    private boolean stoppedByTouch;
    /**
     * Null when the swap in initScroller failed; run then turns pages at the normal duration.
     */
    private FactorScroller scroller;

    public AutoScrollViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /** Swaps the pager's private scroller for one whose duration can be stretched. */
    private void initScroller() {
        try {
            // sInterpolator is static, hence get(null); reusing it gives the timed turns the same
            // easing curve as the pager's own scrolls.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // Any reflection failure leaves the pager's own scroller in place and disables the
            // duration factor.
            scroller = null;
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first makes repeated calls restart the wait instead of queueing several runs,
        // which would turn pages more often than once per interval.
        handler.removeCallbacks(this);
        handler.postDelayed(this, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(this);
    }

    /** Turns one page on; works on the pager's own positions, so a looping adapter goes forward. */
    @Override
    public void run() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            int next = super.getCurrentItem() + 1;
            if (scroller != null) {
                scroller.factor = scrollDurationFactor;
            }
            // Past the last page it jumps to 0 without animation, because smoothScroll is false;
            // otherwise it scrolls smoothly. With 3 pages and the pager on page 2, next is 3, so
            // it jumps to page 0.
            super.setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            if (scroller != null) {
                // The factor is reset at once, so only the scroll started inside setCurrentItem is
                // stretched and swipes by hand keep their normal length.
                scroller.factor = 1.0;
            }
        }
        // Checked after the turn, so a stopAutoScroll made during setCurrentItem ends the loop.
        if (autoScrolling) {
            handler.postDelayed(this, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            // Only a down that finds auto-scroll running pauses it; with stopScrollWhenTouch false
            // none of this happens.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // The event always reaches the pager, so pausing does not swallow the touch; this also
        // runs when canScroll is false.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With canScroll false the pager neither intercepts nor handles touches, so swipes do
        // nothing, though the timer still turns pages.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    static class FactorScroller extends Scroller {
        double factor = 1.0;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every scroll is scaled: a requested 400 ms with factor 2.5 lasts 1000 ms, and
            // factors below 1 shorten it.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
