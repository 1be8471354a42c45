/*
 * Fades the activity's action bar and status bar in as the scroll view moves down past its header.
 * The alpha is the scroll offset divided by the header's height, capped at 1. attach must be
 * called before any scroll event, since the listener reads the stored scroll view.
 */
package com.jalviro.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalviro.app.activity.BaseActivity;

import net.appkraft.parallax.ParallaxScrollView;

/**
 * 视差头部滚出屏幕时, 标题栏和状态栏由透明渐变为不透明
 */
public class ParallaxHelper implements ViewTreeObserver.OnScrollChangedListener {

    private final BaseActivity activity;

    private ParallaxScrollView scrollView;

    /**
     * Starts at -1, which no computed value equals, so the first scroll event always applies an
     * alpha.
     */
    private float alpha = -1;

    private ParallaxHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public static ParallaxHelper getInstance(BaseActivity activity) {
        return new ParallaxHelper(activity);
    }

    public static ParallaxHelper with(BaseActivity activity) {
        return getInstance(activity);
    }

    public void attach(ParallaxScrollView scrollView) {
        this.scrollView = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        // 头部为滚动内容的第一个子View
        int headerHeight = 0;
        View content = scrollView.getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            headerHeight = ((ViewGroup) content).getChildAt(0).getHeight();
        }
        int scrollY = scrollView.getScrollY();
        // With a 400 px header, scrollY 100 gives 0.25 and scrollY 400 or more gives 1; with no
        // header height, the alpha is simply 0 at the top and 1 anywhere else.
        float newAlpha = headerHeight > 0 ? Math.min(1f, (float) scrollY / headerHeight) : (scrollY > 0 ? 1f : 0f);
        if (newAlpha != alpha) {
            alpha = newAlpha;
            activity.setActionBarAlpha(alpha);
            activity.setStatusBarAlpha(alpha);
        }
    }
}
