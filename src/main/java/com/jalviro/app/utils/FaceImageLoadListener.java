/*
 * Image-load callback for one face image already placed in text as a DrawableSpan. When a load
 * ends, it puts one of three images into that span in place of the placeholder: the loaded bitmap,
 * a cached copy, or a scaled failure image. It then refreshes the TextView on the main thread so
 * the new drawable is drawn. Failures fall back to the bitmap cache, and a cancelled load is
 * retried with this same listener while the current activity is alive. All fields are fixed when
 * FaceTextHelper.loadFaceImage builds the listener; there, textSize receives the placeholder
 * height, not the raw text size.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.span.DrawableSpan;

/**
 * 表情图异步加载完成后替换 DrawableSpan 占位图并刷新 TextView。
 */
final class FaceImageLoadListener extends GifAwareLoadingListener {
    /**
     * URL used for the cache lookups on failure and cancel and for the retry; the callbacks'
     * imageUri argument is only passed along.
     */
    final String imageUrl;
    final Resources resources;
    /**
     * Target height in pixels for the failure image; zero or less leaves it at its natural size.
     */
    final float textSize;
    final DrawableSpan faceSpan;
    final Context context;
    /**
     * True refreshes by resetting the view's text; false only requests layout and a redraw.
     */
    final boolean refreshByText;
    final TextView textView;

    FaceImageLoadListener(String url, Resources res,
                                     float ts, DrawableSpan span, Context ctx,
                                     boolean refresh, TextView tv) {
        this.imageUrl = url;
        this.resources = res;
        this.textSize = ts;
        this.faceSpan = span;
        this.context = ctx;
        this.refreshByText = refresh;
        this.textView = tv;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, boolean fromCache) {
        super.onLoadingComplete(imageUri, view, loadedImage, fromCache);
        // A null bitmap, which onLoadingFailed passes when nothing is cached, shows the failure
        // image; if that cannot become a bitmap, the method returns without touching the span or
        // the view.
        if (loadedImage == null) {
            Bitmap bm = BitmapUtils.toBitmap(resources.getDrawable(R.drawable.image_load_failed));
            if(null == bm){
                return;
            }

           float imageWidth = bm.getWidth();
            float imageHeight = bm.getHeight();

            float ratio;
            Drawable imageFailedDrawable = new BitmapDrawable(null, bm);
            imageFailedDrawable.setBounds(0, 0, (int) imageWidth, (int) imageHeight);

            // Scales to textSize height with a 2 px offset: textSize 40 and a 20x20 image give
            // ratio 2 and bounds (2, 2, 42, 42).
            if (textSize > 0) {
                ratio = textSize / imageHeight;
                if (ratio != 1f) {
                    imageFailedDrawable.setBounds(2, 2, (int) (ratio * imageWidth) + 2,
                            (int) (ratio * imageHeight) + 2);
                }
            }
            faceSpan.setDrawable(imageFailedDrawable);
        } else {
            // A loaded bitmap is shown at its high-density drawable's intrinsic size, not scaled
            // to the text height.
            Drawable drawable = BitmapUtils.toHighDensityDrawable(context, loadedImage);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            faceSpan.setDrawable(drawable);
        }

        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                // Setting the same text again makes the TextView lay out its spans anew, so the
                // swapped drawable's size is measured.
                if (refreshByText) {
                    textView.setText(textView.getText());
                } else {
                    textView.requestLayout();
                    textView.invalidate();
                }
            }
        };
        // A load that ends on another thread has the view refreshed on the main thread.
        if(Looper.myLooper() != Looper.getMainLooper()){
            new Handler(Looper.getMainLooper()).post(refresh);
        } else {
            refresh.run();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        // Falls back to a copy cached under imageUrl; a missing or recycled bitmap leads to the
        // failure image through the null path.
        Bitmap cached = ImageLoadHelper.getCachedBitmap(this.imageUrl);
        if((null == cached) || (cached.isRecycled())){
            onLoadingComplete(imageUri, null, null, false);
        } else {
            onLoadingComplete(imageUri, null, cached, false);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);

        BaseActivity activity = AppState.getInstance().getCurrentActivity();
        // With no live activity the cancel is dropped and the placeholder stays.
        if((null == activity) || activity.isDestroyed()){
            return;
        }

        // A missing or recycled cache entry starts a new load with this same listener, so each
        // later cancel repeats this check.
        Bitmap cached = ImageLoadHelper.getCachedBitmap(this.imageUrl);
        if((null == cached) || (cached.isRecycled())){
            //重新加载
            ImageLoadHelper.loadImage(imageUrl, this);
        } else {
            onLoadingComplete(imageUri, null, cached, false);
        }
    }
}
