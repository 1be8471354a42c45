package com.jalviro.app.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.BitmapUtils;
import com.jalviro.app.utils.ImageLoadHelper;

class HeadImageLoadThread extends Thread {
	final UserMenuHeadActivity activity;
	
	HeadImageLoadThread(UserMenuHeadActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void run() {
        // With no logged-in user nothing happens, so menuIcon keeps whatever value it had.
        if (AppState.getInstance().isLoggedIn())
        {
            String headImage = AppState.getInstance().getUserProfile().getHeadImage().getSmallUrl();
            Bitmap bitmap = ImageLoadHelper.getCachedBitmap(headImage);
            if (bitmap != null && !activity.activity.isDestroyed())
            {
            	bitmap = BitmapUtils.toCircle(bitmap);
            	activity.menuIcon = new BitmapDrawable(activity.getResources(), bitmap);
                Drawable defaultImage = activity.getResources().getDrawable(R.drawable.title_user);
            	activity.menuIcon = BitmapUtils.scaleDrawable(activity.getResources(), activity.menuIcon,
            			defaultImage.getIntrinsicWidth() * 1.8F, defaultImage.getIntrinsicHeight() * 1.8F);                				
            	activity.menuIcon.setBounds(0, 0, defaultImage.getIntrinsicWidth(), defaultImage.getIntrinsicHeight()); 
            	// The menu invalidation is posted through postSafely rather than called from this
            	// worker thread.
            	activity.postSafely(new HeadImageInvalidateRunnable(this));
            } else
            {
                ImageLoadHelper.loadImage(headImage, new HeadImageLoadListener(this));
            }	        
        }
	}
	
}
