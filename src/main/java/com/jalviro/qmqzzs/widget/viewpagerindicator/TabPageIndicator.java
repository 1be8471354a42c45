/*
 * Keeps a row of tab views in tabLayout in step with a ViewPager's adapter and current page.
 * notifyDataSetChanged rebuilds the tabs from the adapter. Taps go through onClick to
 * setCurrentItem, and page changes from the pager arrive in onPageSelected; both end in selectTab,
 * which marks the tab and posts run to scroll it to the middle. The indicator registers itself as
 * the pager's page listener and forwards every page event to pageChangeListener.
 */
package com.jalviro.qmqzzs.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of the pager, titled by the adapter's page titles (or built by the
 * TabCreateListener). Tapping a tab turns the pager to it; the current tab is selected and scrolled
 * into view. Tabs share the width when they fit, and scroll otherwise.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
        View.OnClickListener, Runnable {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabCreateListener tabCreateListener;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fills the viewport so the tab row is stretched to the indicator's width when the tabs
        // are narrower.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnCreateTabItemListener(TabCreateListener listener) {
        this.tabCreateListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * The pager must have its adapter. Calling this again (e.g. after a new adapter) rebuilds the
     * tabs.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This takes the pager's single listener slot, which is why callers listen through
        // setOnPageChangeListener here instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Old tabs are removed first, so a second call never duplicates them.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = "";
            }
            View tab;
            if (tabCreateListener != null) {
                tab = tabCreateListener.onCreateTabItem(i, title);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setText(title);
                tab = text;
            }
            tab.setFocusable(true);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Clamped to the last tab, and to 0 when there are no pages; example: current item 5 with
        // 3 pages selects 2.
        selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
        selectTab(selectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
        selectTab(item);
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // Removing a pending scroll first leaves only one, since a tap can select twice, here and
        // again in onPageSelected; posting waits until the tabs have positions from layout.
        removeCallbacks(this);
        post(this);
    }

    /** Scrolls the selected tab to the middle. */
    @Override
    public void run() {
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab != null) {
            // Example: view 400 wide, tab at 500 and 100 wide gives 500 - 150 = 350, centring the
            // tab; smoothScrollTo keeps the target inside the scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int index = tabLayout.indexOfChild(view);
        // A view that is not in the row gives -1 and is ignored.
        if (index >= 0) {
            setCurrentItem(index, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /** Makes the view of one tab. */
    public interface TabCreateListener {
        View onCreateTabItem(int index, CharSequence title);
    }
}
