/*
 * Decodes a GIF file on a background thread. It passes the drawable to GifDisplayTask through
 * view.post only while the view's tag still matches the file; otherwise it recycles the drawable.
 */
package com.jalviro.app.utils;

import android.widget.ImageView;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

final class GifLoadTask implements Runnable {
	File file = null;
	ImageView view = null;

	public GifLoadTask(File file, ImageView view) {
		this.file = file;
		this.view = view;
	}

	@Override
	public void run() {
		GifDrawable drawable;
		try {
			drawable = new GifDrawable(file);
			// loadGifAsync stores file.hashCode() as an Integer tag, so both sides are compared as
			// strings. Any exception while decoding leaves the view unchanged.
			String fileId = "" + file.hashCode();
			String tag = "" + view.getTag();
			// only show the gif if the view still belongs to this file
			if (fileId.equals(tag)) {
				view.post(new GifDisplayTask(this, drawable));
			} else {
				drawable.recycle();
			}
		} catch (Exception e) {
		}
	}

}
