/*
 * Runnable posted after the photo scan that refreshes the image list with true and an empty
 * string, then builds the directory popup.
 */
package com.jalviro.app.activity;

final class PhotoExplorerLoadedRunnable implements Runnable {
    final PhotoExplorerLoadRunnable loader;

    PhotoExplorerLoadedRunnable(PhotoExplorerLoadRunnable loader) {
        this.loader = loader;
    }

    public void run() {
        this.loader.activity.updateImageList(true, "");
        this.loader.activity.initDirPopup();
    }
}
