/*
 * Turns a media tag in text into a drawable span over a range of a SpannableString. applyMediaSpan
 * reads the tag name and its quoted attributes and builds a click action. It then either uses a
 * cached bitmap at once, or sets a loading placeholder and starts a load whose ImageLoadCallback
 * swaps in the result later. fitDrawable sizes each drawable made here, and drawVideoPlayIcon dims
 * video frames and centres a play icon on them. Image tags in one TextView share a single list of
 * sources, stored as the view's tag.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.enums.FileDirectory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 媒体类型文件标签处理类
 */
public class MediaSpans {

    /**
     * Collects each name="value" pair in the text. The value runs lazily to the next quote, so
     * src="a.jpg" gives key src and value a.jpg. Names keep their case, and a later duplicate name
     * overwrites an earlier one.
     */
    private static HashMap parseAttributes(String text) {
        HashMap attributes = new HashMap();
        Pattern pattern = Pattern.compile("\\w*=\"([\\s\\S]*?)\"", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        int prevTokenStop = 0;
        while (matcher.find()) {
            String token = matcher.group();
            int start = matcher.start();
            if (start >= prevTokenStop) {
                prevTokenStop = start + token.length();
                String key = token.substring(0, token.indexOf("="));
                String value = token.substring(token.indexOf("\"") + 1, token.lastIndexOf("\""));
                attributes.put(key, value);
            }
        }
        return attributes;
    }

    /**
     * 显示VIDEO 和IMAGE
     */
    public static boolean applyMediaSpan(TextView viewer, SpannableString builder, String matcher, int fromIndex, int toIndex) {
        // Returns true only when the text starts with "<", contains a space, and the word between
        // them maps to a known type. For "<abc x="1">" that word is abc, taken from index 1 up to
        // the first space. Any other text leaves the builder unchanged.
        boolean matched = false;
        int tokenAreaEnd = matcher.indexOf("<");
        if (tokenAreaEnd == 0
                && (tokenAreaEnd = matcher.indexOf(" ")) >= 0) {
            Context context = viewer.getContext();
            Resources resources = context.getResources();
            FileDirectory type = FileDirectory.fromPrefix(matcher.substring(1, tokenAreaEnd));
            if (type != FileDirectory.UNKNOWN) {
                ImageLoadCallback listener = null;
                HashMap attrs = parseAttributes(matcher);
                String key = null;
                Runnable clickAction = null;

                // Only VIDEO and IMAGE set a key and a click action; any other known type keeps
                // both null.
                switch (type) {
                    case VIDEO: {
                        // A video span shows the img_src thumbnail, and a tap opens src.
                        key = (String) attrs.get("img_src");
                        final String fileUri = (String) attrs.get("src");
                        clickAction = new VideoClickListener(fileUri, context);
                        break;
                    }
                    case IMAGE: {
                        key = (String) attrs.get("src");
                        // The view's tag lists image sources in order of first appearance, and a
                        // repeated source keeps its first position.
                        Object images = viewer.getTag();
                        ArrayList imageList = null;
                        if (images == null) {
                            imageList = new ArrayList();
                        } else {
                            imageList = (ArrayList) images;
                        }
                        if (!imageList.contains(key)) {
                            imageList.add(key);
                        }
                        viewer.setTag(imageList);
                        // For tags a, b, a the list is [a, b], and the second a gets index 0.
                        int index = imageList.indexOf(key);
                        clickAction = new ImageClickListener(context, index, imageList);
                        break;
                    }
                }

                Bitmap bitmap = ImageLoadHelper.getCachedBitmapByUrl(key);
                final int dp_margin = DensityUtils.dpToPx(context, 20);
                // The maximum width is the screen width less 20 dp and the view's left and right
                // padding.
                int contentInnerX = dp_margin + viewer.getPaddingLeft() + viewer.getPaddingRight();
                int contentInnerY = dp_margin + viewer.getPaddingTop() + viewer.getPaddingBottom();
                final int maxWidth = SystemUtils.getScreenWidth(context) - contentInnerX;
                final int bottomSpacing = 100;// 底部高度
                View rootView = viewer.getRootView();
                Rect drawingRect = new Rect();
                if (rootView != null)
                    rootView.getWindowVisibleDisplayFrame(drawingRect);
                // The top of the visible frame is used as the status bar height; it stays 0 when
                // there is no root view.
                int statusbarHeight = drawingRect.top;
                // The maximum height also subtracts the vertical padding, 20 dp, and 100 dp for
                // the bottom area.
                int maxHeight = SystemUtils.getScreenHeight(context)
                        - contentInnerY - DensityUtils.dpToPx(context, bottomSpacing)
                        - statusbarHeight;
                // This is densityDpi squared over 240: 480 dpi gives 480*480/240 = 960, and 240
                // dpi gives 240.
                final int targetDensity = (int) (1.0f * context.getResources().getDisplayMetrics().densityDpi / 240f * context.getResources().getDisplayMetrics().densityDpi);
                // A cached bitmap that is not recycled is shown at once. Otherwise a placeholder
                // is fitted at its own size (density 0) and replaced when the load ends.
                if (bitmap != null && !bitmap.isRecycled()) {
                    VideoDrawable drawable = new VideoDrawable(null, bitmap, type, context);
                    MediaSpans.fitDrawable(drawable, maxWidth, maxHeight, targetDensity);
                    builder.setSpan(new ImageClickSpan(drawable, clickAction), fromIndex, toIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    VideoPlaceholderDrawable drawable = new VideoPlaceholderDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.image_loading), type, context);
                    MediaSpans.fitDrawable(drawable, maxWidth, maxHeight, 0);
                    LoadingClickSpan span = new LoadingClickSpan(drawable, clickAction);
                    builder.setSpan(span, fromIndex, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The callback gets the placeholder span, the view and the builder, so it can
                    // swap the drawable and set the text again.
                    listener = new ImageLoadCallback(key, targetDensity, resources, type, context, maxWidth, maxHeight, span, viewer, builder);
                    ImageLoadHelper.loadImage(key, listener);
                }
                matched = true;
            }
        }
        return matched;
    }

    /**
     * Covers the bounds with black at alpha 100 of 255, then centres the play icon. The icon is
     * decoded once and after that comes from the cache under a fixed key. An icon larger than the
     * bounds is shrunk with its aspect ratio kept: a 200x200 icon in 100x50 bounds gets scale
     * min(0.5, 0.25) = 0.25 and is drawn 50x50 at (25, 0). Drawing starts at 0,0, which matches
     * fitDrawable's bounds.
     */
    static void drawVideoPlayIcon(Context context, Canvas canvas, Rect bounds) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float drawableWidth = bounds.width();
        float drawableHeight = bounds.height();
        int colorAlpha = 100;
        paint.setColor(Color.argb(colorAlpha, 0, 0, 0));
        canvas.drawRect(0f, 0f, drawableWidth, drawableHeight, paint);
        String key = "resources2130838125";
        Bitmap bitmap = ImageLoadHelper.getCachedBitmap(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_play);
            ImageLoadHelper.cacheBitmap(key, bitmap);
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > drawableWidth || bitmapHeight > drawableHeight) {
            Matrix matrix = new Matrix();
            float scale = Math.min(drawableWidth / bitmapWidth, drawableHeight / bitmapHeight);
            matrix.postScale(scale, scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            canvas.drawBitmap(resizedBitmap, (drawableWidth - resizedBitmap.getWidth()) / 2, (drawableHeight - resizedBitmap.getHeight()) / 2, null);
        } else {
            canvas.drawBitmap(bitmap, (drawableWidth - bitmapWidth) / 2, (drawableHeight - bitmapHeight) / 2, null);
        }
    }

    /**
     * 重设图片尺寸
     */
    static void fitDrawable(BitmapDrawable drawable, int maxWidth, int maxHeight, int targetDensity) {
        // With a positive density the drawable is set to it, and the density then drops by 5 at a
        // time until the intrinsic width is at most maxWidth. With 0 the intrinsic size is kept.
        float boundsWidth = 0;
        float boundsHeight = 0;
        if (targetDensity > 0) {
            drawable.setTargetDensity(targetDensity);
            boundsWidth = drawable.getIntrinsicWidth();
            // 逐步降低密度,直到宽度不超过maxWidth
            while (boundsWidth > maxWidth) {
                targetDensity -= 5;
                drawable.setTargetDensity(targetDensity);
                boundsWidth = drawable.getIntrinsicWidth();
            }
            boundsHeight = drawable.getIntrinsicHeight();
        } else {
            boundsWidth = drawable.getIntrinsicWidth();
            boundsHeight = drawable.getIntrinsicHeight();
        }
        if (boundsWidth > maxWidth) {
            // Any width still over the limit is scaled down with the height in proportion, so
            // 800x600 with maxWidth 400 becomes 400x300.
            boundsHeight = boundsHeight * (maxWidth / boundsWidth);
            boundsWidth = maxWidth;
        }
        drawable.setBounds(0, 0, (int) boundsWidth, (int) boundsHeight);
    }


}
