package com.jalviro.app.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.c.a;

/**
 * A null target is ignored.
 */
final class HighDensityCircleDisplayer implements a
{
    @Override
    public void a(final Bitmap bitmap, final com.a.a.b.e.a target, final com.a.a.b.a.f loadedFrom) {
        if (target != null) {
            // With a view, its context scales the bitmap through toHighDensityDrawable. Without
            // one, the plain bitmap is passed on.
            final View view = target.d();
            if (view != null) {
                target.a(BitmapUtils.toHighDensityDrawable(view.getContext(), bitmap));
                return;
            }
            target.a(bitmap);
        }
    }
}
