package com.jalviro.app.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.a.d;
import com.a.a.b.b.b;
import com.a.a.b.c_2;
import com.a.a.b.e_2;
import com.a.a.b.f.a;
import com.a.a.b.g_2;
import com.jalviro.app.R;

public class ImageLoadHelper {
    private static c_2 headOptions;
    private static c_2 loadingOptions;
    private static c_2 highDensityOptions;
    private static c_2 lowDensityOptions;
    private static c_2 avatarOptions;
    
    /**
     * Returns null when the key has no entry, the entry has no bitmap, or the bitmap is recycled,
     * so a recycled bitmap is never handed out. s is used as the key unchanged.
     */
    public static Bitmap getCachedBitmap(final String s) {
        b.a entry;
        if ((entry = e_2.a().e().a().a(s)) == null || entry.a == null || entry.a.isRecycled()) {
            entry = null;
        }
        return (entry == null) ? null : entry.a;
    }
    
    public static Bitmap loadBitmap(final String s, final c_2 options) {
        return e_2.a().a(s, options);
    }
    
    public static void clearCache() {
        e_2.a().c();
    }
    
    public static void cacheBitmap(final String s, final Bitmap bitmap) {
        e_2.a().e().a().a(s, new b.a(bitmap, false));
    }
    
    public static void displayAvatar(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.avatarOptions);
    }
    
    public static void displayImage(final String s, final ImageView imageView, final c_2 options) {
        displayImage(s, imageView, options, (a)null);
    }
    
    public static void displayImage(final String s, final ImageView imageView, final c_2 options, final a listener) {
        e_2.a().a(s, imageView, options, listener);
    }
    
    public static void displayImageWithListener(final String s, final ImageView imageView, final a listener) {
        displayImage(s, imageView, ImageLoadHelper.headOptions, listener);
    }
    
    public static void loadImage(final String s, final a listener) {
        e_2.a().a(s, ImageLoadHelper.loadingOptions, listener);
    }
    
    public static Bitmap loadBitmapDefault(final String s) {
        return loadBitmap(s, ImageLoadHelper.loadingOptions);
    }
    
    /**
     * The key is derived from s the same way as in getCachedBitmapByUrl. The same key is then
     * passed to both imageLoader.b() and imageLoader.d() before the calls that take s itself.
     */
    public static void removeCachedImage(String s) {
        final e_2 imageLoader = e_2.a();
        final String key = com.a.a.c.f.a(s, imageLoader.e().b());
        imageLoader.b().b(key);
        imageLoader.d().b(key);
        com.a.a.c.f.a(s, imageLoader.b());
        imageLoader.c();
        com.a.a.c.a.b(s, imageLoader.d());
    }
    
    public static void displayHead(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.headOptions);
    }
    
    public static void displayLoadingWithListener(final String s, final ImageView imageView, final a listener) {
        displayImage(s, imageView, ImageLoadHelper.loadingOptions, listener);
    }
    
    /**
     * This makes the same call as loadImage. preloadImage uses it with no listener.
     */
    public static void loadImageWithDefault(final String s, final a listener) {
        e_2.a().a(s, ImageLoadHelper.loadingOptions, listener);
    }
    
    /**
     * Unlike getCachedBitmap, this derives the key from s with com.a.a.c.f.a and a config value
     * first. It returns null under the same three conditions.
     */
    public static Bitmap getCachedBitmapByUrl(final String s) {
        final g_2 config = e_2.a().e();
        final b.a entry;
        if ((entry = config.a().a(com.a.a.c.f.a(s, config.b()))) == null || entry.a == null || entry.a.isRecycled()) {
            return null;
        }
        return entry.a;
    }
    
    public static void displayLoading(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.loadingOptions);
    }
    
    public static void displayLowDensityWithListener(final String s, final ImageView imageView, final a listener) {
        displayImage(s, imageView, ImageLoadHelper.lowDensityOptions, listener);
    }
    
    public static Bitmap getHeadBitmap(final String s) {
        return loadBitmap(s, ImageLoadHelper.headOptions);
    }
    
    public static void displayLowDensity(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.lowDensityOptions, (a)null);
    }
    
    public static void displayHighDensity(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.highDensityOptions, (a)null);
    }
    
    public static void preloadImage(final String s) {
        loadImageWithDefault(s, null);
    }
    
    static {
        // The five option sets differ only in their drawables and displayer. head and avatar use
        // default_head in all three slots; the rest use image_loading, then image_load_failed
        // twice. highDensity and lowDensity add the circle displayers. All decode to RGB_565,
        // which has no alpha channel.
        ImageLoadHelper.headOptions = new c_2.a().a(R.drawable.default_head).c(R.drawable.default_head).b(R.drawable.default_head).d(true).b(true).a(false).c(true).a(d.EXACTLY).d(true).a(Bitmap.Config.RGB_565).a();
        ImageLoadHelper.loadingOptions = new c_2.a().a(R.drawable.image_loading).c(R.drawable.image_load_failed).b(R.drawable.image_load_failed).d(true).b(true).a(false).c(true).a(d.EXACTLY).d(true).a(Bitmap.Config.RGB_565).a();
        ImageLoadHelper.highDensityOptions = new c_2.a().a(R.drawable.image_loading).c(R.drawable.image_load_failed).b(R.drawable.image_load_failed).d(true).b(true).a(new HighDensityCircleDisplayer()).a(false).c(true).a(d.EXACTLY).d(true).a(Bitmap.Config.RGB_565).a();
        ImageLoadHelper.lowDensityOptions = new c_2.a().a(R.drawable.image_loading).c(R.drawable.image_load_failed).b(R.drawable.image_load_failed).d(true).b(true).a(new LowDensityCircleDisplayer()).a(false).c(true).a(d.EXACTLY).d(true).a(Bitmap.Config.RGB_565).a();
        ImageLoadHelper.avatarOptions = new c_2.a().a(R.drawable.default_head).c(R.drawable.default_head).b(R.drawable.default_head).d(true).b(true).a(false).c(true).a(d.EXACTLY).d(true).a(Bitmap.Config.RGB_565).a();
    }
}
