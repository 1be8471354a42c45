/*
 * Updates the dot indicators under the role pages when a page is selected. Each page's dot shows
 * the selected or unselected image, or a lock image when the selected index is not below
 * pointViews' size.
 */
package com.jalviro.app.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jalviro.app.R;

import java.util.List;

class GameRoleDetailsPageChangeListener implements ViewPager.OnPageChangeListener {
	final GameRoleDetailsActivity activity;
	final List pageViews;

	GameRoleDetailsPageChangeListener(GameRoleDetailsActivity paramGameRoleDetailsActivity, List paramList)
	{
		this.activity = paramGameRoleDetailsActivity;
		this.pageViews = paramList;
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {}

	@Override
	public void onPageSelected(int paramInt)
	{
		// The loop runs once per entry in pageViews and reads the dot from pointView's child at
		// the same index, so pointView needs at least that many children.
		for (int i = 0;; i++)
		{
			if (i >= this.pageViews.size()) {
				return;
			}
			ImageView localImageView = (ImageView)this.activity.pointView.getChildAt(i).findViewById(R.id.p);
			if (paramInt < this.activity.pointViews.size())
			{
				if (i == paramInt) {
					localImageView.setImageResource(R.drawable.img_select_lock);
				} else {
					localImageView.setImageResource(R.drawable.img_no_select_lock);
				}
			}
			else {
				localImageView.setImageResource(R.drawable.img_lock);
			}
		}
	}
}
