/*
 * Bitmap drawable that ImageLoadCallback puts into the loading span once a load ends. It reads the
 * media type and context from that callback and, for video, draws the dimming and play icon over
 * the bitmap.
 */
package com.jalviro.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.jalviro.qmqzzs.enums.FileDirectory;

class ImageDrawable extends BitmapDrawable {
    final ImageLoadCallback loader;

    ImageDrawable(ImageLoadCallback listener, Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.loader = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.loader.mediaType == FileDirectory.VIDEO) {
            MediaSpans.drawVideoPlayIcon(this.loader.context, canvas, getBounds());
        }
    }
}
