/*
 * Serves a fixed list of prebuilt views to a ViewPager, adding a view on instantiate and removing
 * it on destroy. Each view is its own page key.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PageViewAdapter extends PagerAdapter {

	private List<View> pageViews;

	public PageViewAdapter(List<View> views) {
		super();
		this.pageViews = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view still attached to another parent is detached first, because addView throws for a
		// child that already has a parent.
		ViewGroup parent = (ViewGroup) pageViews.get(position).getParent();
		if (parent != null) {
			parent.removeView(pageViews.get(position));
		}
		container.addView(pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
