package com.jalviro.app.activity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets a folder list only the image kinds the MediaStore scan finds: jpeg, png and gif.
 */
class ImageFilter implements FilenameFilter {
	ImageFilter(PhotoExplorerActivity parent) {
	}

	@Override
	public boolean accept(File dir, String filename) {
		String name = filename.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif");
	}
}
