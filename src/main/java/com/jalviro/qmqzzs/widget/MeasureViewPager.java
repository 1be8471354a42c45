/*
 * A pager whose height is fixed to its tallest page, measured once and then cached in
 * maxChildHeight.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

public class MeasureViewPager extends CustomViewPager
{
	private int maxChildHeight = 0;
	
	public MeasureViewPager(Context context)
	{
		super(context);
	}

	public MeasureViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxHeight = maxChildHeight;
		// Measures only while no positive height is cached. For example, pages of 120, 200 and 150
		// px cache 200, and later passes reuse that value even if the pages change.
		if (maxChildHeight <= 0)
		{
			int count = getChildCount();
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					View child = getChildAt(i);
					child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 
							MeasureSpec.UNSPECIFIED));
					maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
				}
			}
			else
			{
				// When no children are attached yet, each adapter page is created, measured with
				// unbounded height and destroyed again.
				PagerAdapter pagerAdapter = getAdapter();
				if (pagerAdapter != null)
				{
					// measure all child
					count = pagerAdapter.getCount();
					for (int i = 0; i < count; i++)
					{
						View child = (View)pagerAdapter.instantiateItem(this, i);
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 
								MeasureSpec.UNSPECIFIED));
						maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
						pagerAdapter.destroyItem(this, i, child);
					}
				}
			}
		}
		// A result of 0 leaves the cache empty, so the next pass measures again.
		maxChildHeight = maxHeight;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
	}
}
