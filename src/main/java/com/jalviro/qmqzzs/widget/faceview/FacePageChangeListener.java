/*
 * Keeps the dot row in step with the face pager: on each page change the previous dot gets the ad
 * background, the new one gets ad_in, and currentPage is updated.
 */
package com.jalviro.qmqzzs.widget.faceview;

import android.support.v4.view.ViewPager;

import com.jalviro.app.R;

class FacePageChangeListener implements ViewPager.OnPageChangeListener{
    final FaceView faceView;

    FacePageChangeListener(FaceView faceView) {
        this.faceView = faceView;
    }

    public void onPageScrollStateChanged(int page) {


    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    public void onPageSelected(int page) {

        ((DotView)faceView.dots.get(faceView.currentPage)).setDotBackground(R.drawable.ad);
        ((DotView)faceView.dots.get(page)).setDotBackground(R.drawable.ad_in);


        // Updated last, because the next change resets the dot at this index.
        faceView.currentPage = page;
    }
}
