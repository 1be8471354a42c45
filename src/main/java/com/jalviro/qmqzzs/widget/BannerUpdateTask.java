/*
 * Runs a banner refresh: it puts a fresh AdPagerAdapter over pages into the banner's pager,
 * rebuilds the point indicators, and then keeps or resets the visible item. The version it carries
 * is compared with banner.currentPosition to decide whether the old index is kept. That version is
 * then written back, so the next task compares against it.
 */
package com.jalviro.qmqzzs.widget;

import java.util.ArrayList;

import com.jalviro.qmqzzs.widget.adapter.AdPagerAdapter;

class BannerUpdateTask implements Runnable {
    final BannerView banner;
    final int page;
    final ArrayList pages;
    final int version;

    BannerUpdateTask(BannerView bannerview, int p, ArrayList paramsArrayList, int version) {
        this.banner = bannerview;
        this.page = p;
        this.pages = paramsArrayList;
        this.version = version;
    }

    @Override
    public void run() {
        // Captured before the adapter is replaced so that the same index can be restored below.
        int currentPos = this.banner.bannerPager.getCurrentItem();
        BannerView.createPointIndicators(this.banner, this.page);
        // Keeps about half the pages alive off screen: a page of 5 gives 5/2+1 = 3, and a page of
        // 1 gives 1.
        this.banner.bannerPager.setOffscreenPageLimit(this.page / 2 + 1);
        this.banner.bannerPager.setAdapter(new AdPagerAdapter(this.banner.getContext(), this.pages));
        // If the version matches the last one applied, the previous index is kept. Otherwise the
        // pager jumps to the first page without animation.
        if (this.banner.currentPosition == this.version) {
            this.banner.bannerPager.setCurrentItem(currentPos, false);
        } else {
            this.banner.bannerPager.setCurrentItem(0, false);
        }
        // Scrolling and auto-scroll are enabled only with two or more pages. A single page is
        // locked in place.
        if (this.page > 1) {
            this.banner.bannerPager.setCanScroll(true);
            this.banner.bannerPager.startAutoScroll();
        } else {
            this.banner.bannerPager.setCanScroll(false);
            this.banner.bannerPager.stopAutoScroll();
        }
        this.banner.currentPosition = this.version;
    }
}
