/*
 * Pages a list of Banner items for a ViewPager, building each page in code as a centered
 * LinearLayout that holds one full-width, center-cropped ReHeightImageView. The image loads
 * through ImageLoadHelper with the shared displayOptions, a tap goes to an AdClickListener, and
 * the page's tag ends up holding an AdLoadRunnable that repeats the same load. The page view
 * itself is the key object returned to the pager, which is why isViewFromObject compares identity
 * and destroyItem removes that object directly.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalviro.app.R;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.Banner;
import com.jalviro.qmqzzs.widget.ReHeightImageView;

import java.util.ArrayList;

public class AdPagerAdapter extends PagerAdapter {
	/**
	 * Shared by every page and by AdLoadRunnable: loading, failure and empty-URL placeholders,
	 * memory and disk caching, exact scaling, and RGB_565 bitmaps at two bytes per pixel instead
	 * of four.
	 */
	static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading_h).showImageOnFail(R.drawable.image_load_failed_h).showImageForEmptyUri(R.drawable.image_load_failed_h)
		.considerExifParams(true).cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	
	/**
	 * Raw list stored as given, not copied; each element must be a Banner or instantiateItem
	 * throws ClassCastException.
	 */
	private ArrayList ads;

    Context context;

    public AdPagerAdapter(Context context, ArrayList ads){
        this.ads = ads;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	LinearLayout view = new LinearLayout(context);
    	view.setTag(position);
    	view.setBackgroundResource(R.color.item_bg);
    	view.setGravity(Gravity.CENTER);
    	
    	ReHeightImageView imageView = new ReHeightImageView(context);
    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	
    	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	view.addView(imageView, params);
    	
    	final Banner banner = (Banner) ads.get(position);
    	imageView.setOnClickListener(new AdClickListener(this, banner));
    	
    	ImageLoadHelper.displayImage(banner.getImg(), imageView, displayOptions);
    	
        container.addView(view);
        
        view.setTag(new AdLoadRunnable(this, banner, imageView));
        
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
