/*
 * Holds a page's selected sub-item index. FragmentSwitcher moves the tab indicator and pushes
 * arguments into that page's LazyFragment, forcing it visible.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;

import com.jalviro.qmqzzs.widget.adapter.BaseFragmentPagerAdapter;
import com.jalviro.qmqzzs.widget.viewpagerindicator.TabPageIndicator;

/**
 * 页内状态：currentIndex为当前选中的子项（如广场的最新/热门/精华）
 */
public class TabFragmentHelper {

	public int currentIndex;

	/**
	 * 切换ViewPager的页面，并把参数交给该页的LazyFragment
	 */
	public static class FragmentSwitcher {
		private PagerAdapter adapter;
		private TabPageIndicator indicator;
		private Bundle args;
		private boolean smooth;

		public FragmentSwitcher(int index, PagerAdapter adapter, TabPageIndicator indicator) {
			this(index, adapter, indicator, null);
		}

		public FragmentSwitcher(int index, PagerAdapter adapter, TabPageIndicator indicator, Bundle args) {
			this.adapter = adapter;
			this.indicator = indicator;
			this.args = args;
		}

		/**
		 * smooth starts false, so tab changes jump until setSmooth(true).
		 */
		public void setSmooth(boolean smooth) {
			this.smooth = smooth;
		}

		public void select(int index) {
			// Reuses the arguments from the last select or the constructor.
			select(index, args);
		}

		public void select(int index, Bundle args) {
			this.args = args;
			if (indicator != null) {
				indicator.setCurrentItem(index, smooth);
			}
			// The adapter must be a BaseFragmentPagerAdapter; instanceof also skips a null result.
			Fragment fragment = ((BaseFragmentPagerAdapter) adapter).findFragment(index);
			if (fragment instanceof LazyFragment) {
				LazyFragment lazyFragment = (LazyFragment) fragment;
				// Set before the visibility call so markLoaded and onVisible already see them; a
				// fragment without a view keeps them for its own first display.
				lazyFragment.arguments = args;
				if (lazyFragment.rootView != null) {
					lazyFragment.onVisibilityChanged(true);
				}
			}
		}
	}
}
