/*
 * Runnable that GifLoadTask posts to its view's thread; it puts an already decoded GIF drawable
 * into that task's ImageView.
 */
package com.jalviro.app.utils;

import pl.droidsonroids.gif.GifDrawable;

class GifDisplayTask implements Runnable {
	GifLoadTask parentTask;
	GifDrawable drawable = null;

	public GifDisplayTask(GifLoadTask task, GifDrawable drawable) {
		this.parentTask = task;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		parentTask.view.setImageDrawable(drawable);
	}

}
