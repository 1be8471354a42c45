/*
 * Deferred image load for one banner: running it displays the banner's image URL in its image view
 * with AdPagerAdapter's shared displayOptions, the same load instantiateItem performs; each page
 * stores one as its tag.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.qmqzzs.model.Banner;
import com.jalviro.qmqzzs.widget.ReHeightImageView;

class AdLoadRunnable implements Runnable {
	final AdPagerAdapter adapter;
	final Banner item;
	final ReHeightImageView imageView;
	
	AdLoadRunnable(AdPagerAdapter adapter, Banner item, ReHeightImageView imageView){
		this.adapter = adapter;
		this.item = item;
		this.imageView = imageView;
	}
	
	@Override
	public void run() {
		ImageLoadHelper.displayImage(item.getImg(), imageView, AdPagerAdapter.displayOptions);
	}
}
