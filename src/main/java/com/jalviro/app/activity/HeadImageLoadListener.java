package com.jalviro.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.GifAwareLoadingListener;

class HeadImageLoadListener extends GifAwareLoadingListener {
	
	final HeadImageLoadThread headLoader;
	
	HeadImageLoadListener(HeadImageLoadThread parent) {
		this.headLoader = parent;
	}
	
	@Override
    public void onLoadingComplete(String key, View view, Bitmap bitmap, boolean flag)
    {
		// A null bitmap or a destroyed activity leaves the previous menuIcon untouched and posts
		// no refresh.
		if (bitmap != null && !headLoader.activity.activity.isDestroyed())
		{
			bitmap = BitmapUtils.toCircle(bitmap);
			headLoader.activity.menuIcon = new BitmapDrawable(headLoader.activity.getResources(), bitmap);
            Drawable defaultImage = headLoader.activity.getResources().getDrawable(R.drawable.title_user);
            // Asks for 1.8 times the default title_user size, then sets the bounds back to that
            // size. For example, a 40x40 default is requested as 72x72 but drawn in 40x40.
            headLoader.activity.menuIcon = BitmapUtils.scaleDrawable(
                    headLoader.activity.getResources(), headLoader.activity.menuIcon,
    				defaultImage.getIntrinsicWidth() * 1.8F, defaultImage.getIntrinsicHeight() * 1.8F);
            
            headLoader.activity.menuIcon.setBounds(0, 0, defaultImage.getIntrinsicWidth(), defaultImage.getIntrinsicHeight());
            headLoader.activity.postSafely(new HeadImageRefreshRunnable(this));
        }
    }
	
}
