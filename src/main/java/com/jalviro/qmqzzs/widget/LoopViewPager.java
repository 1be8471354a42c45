/*
 * Presents an endless pager by wrapping each adapter it is given in a LoopPagerAdapter and
 * translating positions both ways. Callers work in real page indices and the superclass works in
 * wrapper indices. getCurrentItem maps outward with toRealPosition, and setCurrentItem maps inward
 * with toInnerPosition. A LoopPageChangeListener is registered with the superclass at
 * construction. A listener passed to setOnPageChangeListener is only kept in the package-visible
 * userPageListener field.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.jalviro.qmqzzs.widget.adapter.LoopPagerAdapter;

public class LoopViewPager extends AutoScrollViewPager {
    /**
     * Kept here so that an adapter set later is wrapped with the current setting.
     */
    private boolean boundaryCaching = true;
    private ViewPager.OnPageChangeListener internalPageListener = new LoopPageChangeListener(this);
    LoopPagerAdapter adapterWrapper;
    ViewPager.OnPageChangeListener userPageListener;

    public LoopViewPager(Context paramContext) {
        super(paramContext);
        initialize();
    }

    public LoopViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initialize();
    }

    private void initialize() {
        // Calls the superclass directly, because this class's override would only store the
        // listener instead of registering it.
        super.setOnPageChangeListener(this.internalPageListener);
        setOffscreenPageLimit(3);
    }

    @Override
    public PagerAdapter getAdapter() {
        if (this.adapterWrapper != null){
            return this.adapterWrapper.getRealAdapter();
        }
        return null;
    }

    @Override
    public int getCurrentItem() {
        if (this.adapterWrapper != null) {
            return this.adapterWrapper.toRealPosition(super.getCurrentItem());
        }
        return 0;
    }

    /**
     * The wrapper position, which getCurrentItem above maps to the real one; LoopPageChangeListener
     * needs it to jump from the boundary copies.
     */
    static int getRealPosition(LoopViewPager pager) {
        return pager.superCurrentItem();
    }

    private int superCurrentItem() {
        return super.getCurrentItem();
    }

    public PagerAdapter getSourceAdapter() {
        // Returns the wrapper itself, while getAdapter returns the wrapper's getRealAdapter().
        return this.adapterWrapper;
    }

    @Override
    public void setAdapter(PagerAdapter paramPagerAdapter) {
        this.adapterWrapper = new LoopPagerAdapter(paramPagerAdapter);
        this.adapterWrapper.setBoundaryCaching(this.boundaryCaching);
        super.setAdapter(this.adapterWrapper);
        // Starts on real page 0 without animation, after the wrapper already holds the caching
        // flag.
        setCurrentItem(0, false);
    }

    public void setBoundaryCaching(boolean paramBoolean) {
        this.boundaryCaching = paramBoolean;
        if (this.adapterWrapper != null)
            this.adapterWrapper.setBoundaryCaching(paramBoolean);
    }

    @Override
    public void setCurrentItem(int paramInt) {
        // Compares real positions and animates only when the target differs, so selecting the
        // current page does nothing.
        if (getCurrentItem() != paramInt) {
            setCurrentItem(paramInt, true);
        }
    }

    @Override
    public void setCurrentItem(int paramInt, boolean paramBoolean) {
        super.setCurrentItem(this.adapterWrapper.toInnerPosition(paramInt), paramBoolean);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener paramOnPageChangeListener) {
        this.userPageListener = paramOnPageChangeListener;
    }
}
