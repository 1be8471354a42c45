package com.jalviro.app.activity;

/**
 * Rebuilds the options menu so the new menuIcon is shown.
 */
class HeadImageInvalidateRunnable implements Runnable {
	final HeadImageLoadThread headLoader;
	
	HeadImageInvalidateRunnable(HeadImageLoadThread parent) {
		this.headLoader = parent;
	}
	
	@Override
	public void run() {
		headLoader.activity.activity.invalidateOptionsMenu();
	}
	
}
