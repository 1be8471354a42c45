/*
 * ImageView whose zoom is handled by a PhotoViewAttacher; each picture setter overridden here and
 * each real frame change call update(), which fits the picture to the view again.
 */
package com.jalviro.qmqzzs.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with pinch and double-tap zoom (see PhotoViewAttacher). A new picture or size shows
 * the whole picture again.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created after super returns, so the attacher is still null during the ImageView
        // constructor, which can already set a drawable from its attributes; the overrides below
        // check for that.
        attacher = new PhotoViewAttacher(this);
        attacher.update();
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        // Only an actual size change refits, because update also drops the zoom; a layout pass at
        // the same size keeps it.
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }
}
