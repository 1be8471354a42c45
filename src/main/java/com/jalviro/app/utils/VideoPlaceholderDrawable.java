/*
 * Loading placeholder shown while a media load runs; for video it adds the same dimming and play
 * icon as the loaded drawable, so it already looks like a video before the thumbnail arrives.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.jalviro.qmqzzs.enums.FileDirectory;

final class VideoPlaceholderDrawable extends BitmapDrawable {
    final FileDirectory mediaType;
    final Context context;

    VideoPlaceholderDrawable(Resources res, Bitmap bitmap, FileDirectory type, Context context) {
        // It is built with resources and fitted with density 0, so the placeholder image keeps its
        // size for the screen density.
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
