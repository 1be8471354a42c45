/*
 * Sits between a LoopViewPager and the listener its user registered, turning the wrapper adapter's
 * positions into real positions. When the pager comes to rest on the wrapper's first or last
 * position, it jumps to the matching real position without animation. Scroll and selection events
 * are then passed on with real positions. lastScrollOffset and lastSelectedPage hold the previous
 * event, so a jump needs two zero-offset frames in a row and each real page is reported once per
 * selection.
 */
package com.jalviro.qmqzzs.widget;

import android.support.v4.view.ViewPager;

class LoopPageChangeListener implements ViewPager.OnPageChangeListener {
    final LoopViewPager pager;
    private float lastScrollOffset;
    private float lastSelectedPage;

    LoopPageChangeListener(LoopViewPager pager) {
        this.pager = pager;
        // -1 marks that no event has arrived yet, so neither the rest test nor the
        // repeated-selection test can match on the first call.
        lastScrollOffset = -1;
        lastSelectedPage = -1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pager.adapterWrapper != null) {
            int position = LoopViewPager.getRealPosition(pager);
            int realPos = pager.adapterWrapper.toRealPosition(position);
            // The jump waits for the idle state so that it never cuts into a drag or a settling
            // animation.
            if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == pager.adapterWrapper.getCount() - 1)) {
                pager.setCurrentItem(realPos, false);
            }
        }
        if (pager.userPageListener != null) {
            pager.userPageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.adapterWrapper != null) {
            int realPos = pager.adapterWrapper.toRealPosition(position);
            // Two frames in a row with zero offset at an edge position mean the pager has come to
            // rest there.
            if ((positionOffset == 0) && (lastScrollOffset == 0) && (position == 0 || position == pager.adapterWrapper.getCount() - 1)) {
                pager.setCurrentItem(realPos, false);
            }
            position = realPos;
        }
        lastScrollOffset = positionOffset;
        if (pager.userPageListener != null) {
            if (pager.adapterWrapper != null) {
                // The user listener never sees a partial offset past the last real page: beyond
                // halfway it is told page 0, otherwise the last page, both with zero offset.
                if (position == pager.adapterWrapper.getRealCount() - 1) {
                    if (positionOffset > 0.5) {
                        pager.userPageListener.onPageScrolled(0,0,0);
                    } else {
                        pager.userPageListener.onPageScrolled(position, 0, 0);
                    }
                } else {
                    pager.userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

        }
    }

    @Override
    public void onPageSelected(int position) {
        int realPos = pager.adapterWrapper.toRealPosition(position);
        if (lastSelectedPage != realPos) {
            lastSelectedPage = realPos;
            if (pager.userPageListener != null) {
                pager.userPageListener.onPageSelected(realPos);
            }
        }
    }
}
