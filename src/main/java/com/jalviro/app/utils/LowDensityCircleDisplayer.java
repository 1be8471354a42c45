/*
 * Image-loader displayer identical to HighDensityCircleDisplayer except that it uses
 * BitmapUtils.toDrawable, whose 240 divisor gives a higher target density than the 400 of the
 * high-density variant.
 */
package com.jalviro.app.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

final class LowDensityCircleDisplayer implements BitmapDisplayer
{
    @Override
    public void display(final Bitmap bitmap, final ImageAware target, final LoadedFrom loadedFrom) {
        if (target != null) {
            final View view = target.getWrappedView();
            if (view != null) {
                target.setImageDrawable(BitmapUtils.toDrawable(view.getContext(), bitmap));
                return;
            }
            // Without a wrapped view the bitmap is set unscaled.
            target.setImageBitmap(bitmap);
        }
    }
}
