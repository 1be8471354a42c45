/*
 * Drawable for a media bitmap that is already cached; for video it draws the dimming and a centred
 * play icon over the bitmap.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.jalviro.qmqzzs.enums.FileDirectory;

final class VideoDrawable extends BitmapDrawable {
    final FileDirectory mediaType;
    final Context context;

    VideoDrawable(Resources res, Bitmap bitmap, FileDirectory type, Context context) {
        // MediaSpans creates this with null resources, so its size comes from the target density
        // that fitDrawable sets.
        super(res, bitmap);
        mediaType = type;
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.mediaType == FileDirectory.VIDEO) {
            MediaSpans.drawVideoPlayIcon(context, canvas, getBounds());
        }
    }

}
