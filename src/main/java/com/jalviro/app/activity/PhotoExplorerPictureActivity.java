/*
 * Pages through the photos in the static PhotoSelectAdapter.photos list one at a time and lets the
 * user toggle the current photo in PhotoExplorerActivity.selectedPaths. onCreate reads the start
 * index, pick limit and preselected paths from the intent. unregisterListeners then copies each
 * image's big URL into pathList before initViews builds the pager over it, so that order matters.
 * Each page change resets the old page's zoom and updates the index label and select button, and
 * each toggle refreshes the title counter. The title button closes the screen with result code
 * 102.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Image;
import com.jalviro.qmqzzs.widget.CustomViewPager;
import com.jalviro.qmqzzs.widget.adapter.PhotoPagerAdapter;
import com.jalviro.qmqzzs.widget.adapter.PhotoSelectAdapter;
import com.jalviro.qmqzzs.widget.photoview.PhotoView;
import com.jalviro.qmqzzs.widget.photoview.PhotoViewAttacher.OnViewTapListener;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoExplorerPictureActivity extends GestureBackActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		OnViewTapListener
{

	private CustomViewPager viewPager;

	private ImageButton selectButton;

	private ArrayList<Image> imagePaths;

	/**
	 * Paths the caller already holds, which cannot be picked again here.
	 */
	private ArrayList<String> preselected;

	/**
	 * Flat list of big URLs shown by the pager. Its indices match imagePaths.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();

	private int currentIndex;

	private int maxCount = 9;

	private TextView shareText;

	private TextView indexText;

	private View createTitleButton(final int btnId,
			final View.OnClickListener listener)
	{
		final View btnView = LayoutInflater.from(this).inflate(
				R.layout.layout_title_btn, null);
		btnView.setId(btnId);
		shareText = (TextView) btnView.findViewById(R.id.text);
		btnView.findViewById(R.id.top_txt_share).setVisibility(View.GONE);
		shareText.setVisibility(View.VISIBLE);
		updateSendButton();
		btnView.setOnClickListener(listener);
		return btnView;
	}

	private void unregisterListeners()
	{
		// If the static photo list is null or empty, pathList stays empty and the pager shows
		// nothing.
		if (imagePaths != null && !imagePaths.isEmpty())
			for (Image image : imagePaths)
				pathList.add(image.getBigUrl());
	}

	private void initViews()
	{
		indexText = (TextView) findViewById(R.id.photo_picture_text_index);
		selectButton = (ImageButton) findViewById(R.id.photo_picture_cbx_select);
		selectButton.setOnClickListener(this);
		viewPager = (CustomViewPager) this
				.findViewById(R.id.photo_explorer_viewPager);
		viewPager.setBackgroundResource(R.color.black_color);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(5);
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(this, pathList,
				0);
		pagerAdapter.setViewTapListener(this);
		viewPager.setAdapter(pagerAdapter);
		// A start index out of range falls back to 0, e.g. index 7 with 5 paths shows the first
		// page.
		if (pathList.size() > currentIndex)
			viewPager.setCurrentItem(currentIndex);
		else
			currentIndex = 0;
		updateIndexText();
		viewPager.setOnPageChangeListener(this);
		int imgResId = R.drawable.picture_unselected;
		// The select button starts checked only if the current path is already in the shared
		// selection.
		if (pathList != null && pathList.size() > 0)
			if (PhotoExplorerActivity.selectedPaths.contains(pathList
					.get(currentIndex)))
				imgResId = R.drawable.pictures_selected;
		selectButton.setImageResource(imgResId);
	}

	private void updateIndexText()
	{
		if (!pathList.isEmpty())
			indexText.setText(currentIndex + 1 + "/" + pathList.size());
	}

	private void updateSendButton()
	{
		if (shareText != null)
		{
			int isShow = PhotoExplorerActivity.selectedPaths.size() == 0 ? View.GONE
					: View.VISIBLE;
			shareText.setVisibility(isShow);
			String value = PhotoExplorerActivity.selectedPaths.size() + "/"
					+ maxCount;

			shareText.setText(String
					.format(getString(R.string.send_pic_value), value));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picture);
		final Intent intent = getIntent();
		if (intent != null)
		{
			imagePaths = PhotoSelectAdapter.photos;
			currentIndex = intent.getIntExtra("image_index", 0);
			// The limit defaults to 9 when the caller passes none.
			maxCount = intent.getIntExtra("max_count", 9);
			Serializable data = intent.getSerializableExtra("select_list");
			if (data != null)
				preselected = (ArrayList<String>) data;
		}
		unregisterListeners();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(
				R.id.btn_photo_pic_ok,
				R.id.btn_photo_pic_ok,
				0,
				"")//
				.setActionView(createTitleButton(R.id.btn_photo_pic_ok, this))//
				.setShowAsAction(1);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPageScrollStateChanged(int position)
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
		// The page being left is found by its "tag"+index tag, and its zoom is reset to 1 before
		// currentIndex moves.
		PhotoView photoView = (PhotoView) viewPager.findViewWithTag("tag"
				+ currentIndex);
		if (photoView != null)
			photoView.setScale(1f);
		currentIndex = position;
		updateIndexText();
		int imgResId = R.drawable.picture_unselected;
		if (PhotoExplorerActivity.selectedPaths.contains(pathList
				.get(currentIndex)))
			imgResId = R.drawable.pictures_selected;
		selectButton.setImageResource(imgResId);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.photo_picture_cbx_select:
				String photo = pathList.get(currentIndex);
				// Toggle rules apply in this order. A selected path is removed, and a preselected
				// path is refused. At the limit nothing is added, e.g. with 6 selected and
				// maxCount 6. Otherwise the path is added. Refusals break out before the counter
				// refresh.
				if (PhotoExplorerActivity.selectedPaths.contains(photo))
				{
					PhotoExplorerActivity.selectedPaths.remove(photo);
					selectButton.setImageResource(R.drawable.picture_unselected);
				}
				else if (preselected != null && preselected.contains(photo))
				{
					showToast(getString(R.string.select_pic_repeat_failed));
					break;
				}
				else if (PhotoExplorerActivity.selectedPaths.size() >= maxCount)
				{
					showToast(getString(R.string.out_of_pic_count));
					break;
				}
				else
				{
					PhotoExplorerActivity.selectedPaths.add(photo);
					selectButton.setImageResource(R.drawable.pictures_selected);
				}
				updateSendButton();
				break;
			case R.id.btn_photo_pic_ok:
				Intent intent = new Intent();
				// Result 102 carries an empty intent, and the picks travel through the static
				// selectedPaths list.
				setResult(102, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onViewTap(View view, float x, float y)
	{
	}

}
