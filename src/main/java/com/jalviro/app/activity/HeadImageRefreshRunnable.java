package com.jalviro.app.activity;

/**
 * Rebuilds the options menu so the loaded menuIcon is shown.
 */
class HeadImageRefreshRunnable implements Runnable {
	final HeadImageLoadListener loadListener;
	
	HeadImageRefreshRunnable(HeadImageLoadListener parent) {
		this.loadListener = parent;
	}
	
	@Override
	public void run() {
		loadListener.headLoader.activity.activity.invalidateOptionsMenu();
	}
	
}
