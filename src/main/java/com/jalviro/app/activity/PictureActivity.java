/*
 * Shows one or more image paths full screen in a pager with a dot indicator, and any tap on an
 * image closes it. onCreate reads the paths, start index, type and save flag from the intent.
 * unregisterListeners then merges the single path into the list, drops empty entries and finishes
 * when none remain. initViews builds the pager and dots, and onPageSelected resets the old page's
 * zoom and moves the highlighted dot.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.CustomViewPager;
import com.jalviro.qmqzzs.widget.adapter.PhotoPagerAdapter;
import com.jalviro.qmqzzs.widget.faceview.DotView;
import com.jalviro.qmqzzs.widget.photoview.PhotoView;
import com.jalviro.qmqzzs.widget.photoview.PhotoViewAttacher.OnViewTapListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureActivity extends GestureBackActivity implements
		ViewPager.OnPageChangeListener, OnViewTapListener
{

	private CustomViewPager viewPager;

	private LinearLayout dotContainer;

	protected ArrayList<String> imagePaths;

	private int startIndex;
	
	private int currentPosition;

	private String defaultPath;

	/**
	 * Passed to the pager adapter to show or hide its save button. It is true unless the intent
	 * says otherwise.
	 */
	private boolean hasSave = true;

	private int imageType;

	private String singlePath;

	private List<DotView> dots = new ArrayList<DotView>();

	private void updateDots(int count, int index)
	{
		dotContainer.removeAllViews();
		if (dots == null)
			dots = new ArrayList<DotView>();
		else
			dots.clear();
		// A single image gets no indicator. Otherwise there is one dot per image, e.g. count 4
		// with index 1 gives four dots with the second highlighted.
		if (count == 1)
			return;
		for (int i = 0; i < count; i++)
		{
			final DotView tv = new DotView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i == index)
				tv.setDotBackground(R.drawable.ad_in);
			else
				tv.setDotBackground(R.drawable.ad);
			dots.add(tv);
			dotContainer.addView(tv, lp);
		}
	}

	private void unregisterListeners()
	{
		// A lone "image_path" is appended after any "image_paths" entries, then empty strings are
		// dropped, so [a, "", b] plus c becomes [a, b, c].
		if (imagePaths == null && !TextUtils.isEmpty(singlePath))
		{
			imagePaths = new ArrayList<String>();
			imagePaths.add(singlePath);
		}
		else if (imagePaths != null && !TextUtils.isEmpty(singlePath))
			imagePaths.add(singlePath);
		if (imagePaths == null)
			imagePaths = new ArrayList<String>();
		for (Iterator<String> iter = imagePaths.iterator(); iter.hasNext();)
		{
			String value = iter.next();
			if (TextUtils.isEmpty(value))
				iter.remove();
		}
		// finish does not return from onCreate, so initViews still runs on the empty list. There
		// the range check skips pager positioning and dots.
		if (imagePaths.isEmpty())
			finish();
	}

	private void initViews()
	{
		dotContainer = (LinearLayout) findViewById(R.id.photo_radio_group);
		viewPager = (CustomViewPager) this.findViewById(R.id.photo_viewPager);
		viewPager.setBackgroundColor(getResources().getColor(
				R.color.black_color));
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(5);
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this,
				imagePaths, imageType);
		pagerAdapter.setShowSaveButton(hasSave);
		pagerAdapter.setViewTapListener(this);
		viewPager.setAdapter(pagerAdapter);
		// Start index, temp path, dots and currentPosition are set only when the index is in
		// range. Otherwise the pager stays on its first page with no dots.
		if (imagePaths.size() > startIndex)
		{
			pagerAdapter.setSelectedPosition(startIndex);
			pagerAdapter.setTempPath(defaultPath);
			viewPager.setCurrentItem(startIndex);
			currentPosition = startIndex;
			updateDots(imagePaths.size(), startIndex);
		}
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		final Intent intent = getIntent();
		if (intent != null)
		{
			singlePath = intent.getStringExtra("image_path");
			imagePaths = intent.getStringArrayListExtra("image_paths");
			startIndex = intent.getIntExtra("image_index", 0);
			defaultPath = intent.getStringExtra("image_index_default");
			imageType = intent.getIntExtra("image_type", 0);
			hasSave = intent.getBooleanExtra("has_save", true);
		}
		unregisterListeners();
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		PhotoView photoView = (PhotoView) viewPager.findViewWithTag("tag"
				+ currentPosition);
		if (photoView != null)
			photoView.setScale(1f);
		// With one image, or a start index out of range, dots is empty, so these lookups throw and
		// the error is only logged.
		try
		{
			dots.get(currentPosition).setDotBackground(R.drawable.ad);
			dots.get(position).setDotBackground(R.drawable.ad_in);
		}
		catch (Exception e) {
			LoggerFactory.getInstance().error("forum_app", "PictureActivity onPageSelected err", e);
		}
		currentPosition = position;

	}
	
	@Override
	public void onViewTap(View view, float x, float y)
	{
		// Any tap on an image closes the viewer.
		finish();
	}

}
