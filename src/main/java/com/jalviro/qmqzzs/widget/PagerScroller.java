/*
 * Scroller that ignores the requested duration and uses the owning CustomViewPager's duration for
 * every scroll.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller of a CustomViewPager: every page turn lasts the pager's duration.
 */
class PagerScroller extends Scroller {
    final CustomViewPager viewPager;

    PagerScroller(CustomViewPager viewPager, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.viewPager = viewPager;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration is read at each start, so a duration changed on the pager applies to the
        // next turn.
        super.startScroll(startX, startY, dx, dy, viewPager.getDuration());
    }
}
