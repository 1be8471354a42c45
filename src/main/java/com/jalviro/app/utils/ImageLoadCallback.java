/*
 * Handles one media load started by MediaSpans. When the load ends it wraps the bitmap, or the
 * failure image, in an ImageDrawable and sizes it with MediaSpans.fitDrawable. It then puts that
 * drawable into the placeholder span and sets the spannable text on the TextView again, so the new
 * drawable is laid out. A failure goes through the same completion path with a null bitmap, and a
 * cancelled load restarts while the current activity is still alive.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.enums.FileDirectory;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.span.ClickableDrawableSpan;

/**
 * 显示图片的回调类
 */
final class ImageLoadCallback extends GifAwareLoadingListener {
    final int maxWidth;
    final Resources resources;
    final FileDirectory mediaType;
    final Context context;
    /**
     * offsetX and offsetY hold the maximum width and height that MediaSpans computed, and they are
     * used as fitDrawable's size limits.
     */
    final int offsetX;
    final int offsetY;
    final ClickableDrawableSpan span;
    final TextView textView;
    final SpannableString spannedText;
    final String url;

    ImageLoadCallback(String uri, final int targetDensity, Resources resources, FileDirectory mediaType, Context context, int offsetX, int offsetY, ClickableDrawableSpan span, TextView textView, SpannableString spannedText) {
        super();
        this.url = uri;
        // maxWidth stores the density value passed in, not a width; it becomes the target density
        // for fitting.
        this.maxWidth = targetDensity;
        this.resources = resources;
        this.mediaType = mediaType;
        this.context = context;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.span = span;
        this.textView = textView;
        this.spannedText = spannedText;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
        super.onLoadingStarted(s, view);
    }

    /**
     * 图片加载完毕,重定义图片大小,更新UI
     */
    @Override
    public void onLoadingComplete(String s, View view, Bitmap resource, boolean fromCache) {
        super.onLoadingComplete(s, view, resource, fromCache);
        int targetDensity = this.maxWidth;
        // A null bitmap means the load failed. The code falls back to the failure image and sets
        // density to 0, so fitDrawable keeps that image's own size instead of scaling it by
        // density.
        if (resource == null) {
            targetDensity = 0;
            resource = BitmapUtils.toBitmap(this.resources.getDrawable(R.drawable.image_load_failed));
            if (resource == null) {
                // If the failure image can't be turned into a bitmap, the loading placeholder
                // stays in place.
                return;
            }
        }
        // Resources are passed only for the failure image, so it is sized for the screen density;
        // a loaded bitmap gets its density from fitDrawable instead.
        ImageDrawable drawable = new ImageDrawable(this, targetDensity == 0 ? this.resources : null, resource);
        MediaSpans.fitDrawable(drawable, this.offsetX, this.offsetY, targetDensity);
        // setDrawable changes only the span; the setText below makes the TextView lay it out
        // again.
        this.span.setDrawable(drawable);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A load that ends on another thread has the text set on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(spannedText);
                }
            });
        } else {
            this.textView.setText(this.spannedText);
        }
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        super.onLoadingFailed(s, view, failReason);
        // Passing a null bitmap sends the failure down the fallback branch of onLoadingComplete.
        onLoadingComplete(s, null, null, false);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        super.onLoadingCancelled(s, view);
        final BaseActivity currentAct = AppState.getInstance().getCurrentActivity();
        // A cancelled load is not retried when there is no current activity or that activity is
        // destroyed.
        if (currentAct == null || currentAct.isDestroyed()) {
            return;
        }
        // The retry reuses this listener, so the result still reaches the original span and
        // TextView.
        ImageLoadHelper.loadImage(this.url, this);
    }
}
