/*
 * Static front end to the shared Universal Image Loader instance. Five option sets built in the
 * static block pick the placeholders and the displayer, and the display, load and preload methods
 * route a uri through one of them. It also reads, writes and removes bitmaps in the loader's
 * memory and disk caches under keys built by MemoryCacheUtils.generateKey.
 */
package com.jalviro.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.jalviro.app.R;

public class ImageLoadHelper {
    /**
     * headOptions and avatarOptions are built identically, with the default head drawable for
     * loading, failure and an empty uri.
     */
    private static DisplayImageOptions headOptions;
    /**
     * loadingOptions shows the loading drawable while pending and the failed drawable on failure
     * or an empty uri.
     */
    private static DisplayImageOptions loadingOptions;
    /**
     * highDensityOptions and lowDensityOptions equal loadingOptions plus the matching density
     * displayer.
     */
    private static DisplayImageOptions highDensityOptions;
    private static DisplayImageOptions lowDensityOptions;
    private static DisplayImageOptions avatarOptions;
    
    /**
     * Returns null when the key has no bitmap or the bitmap is recycled, so a recycled bitmap is
     * never handed out. The memory cache denies several sizes of one uri and compares keys by the
     * part before the size, so s is stored in the form "s_0x0".
     */
    public static Bitmap getCachedBitmap(final String s) {
        Bitmap entry;
        if ((entry = ImageLoader.getInstance().getMemoryCache().get(MemoryCacheUtils.generateKey(s, new ImageSize(0, 0)))) == null || entry.isRecycled()) {
            entry = null;
        }
        return entry;
    }
    
    public static Bitmap loadBitmap(final String s, final DisplayImageOptions options) {
        // loadImageSync blocks the calling thread until the bitmap is decoded or the load fails.
        return ImageLoader.getInstance().loadImageSync(s, options);
    }
    
    public static void clearCache() {
        // Empties the whole memory cache; the disk cache is left as is.
        ImageLoader.getInstance().clearMemoryCache();
    }
    
    public static void cacheBitmap(final String s, final Bitmap bitmap) {
        // Stores under the same zero-size key that getCachedBitmap reads, so getCachedBitmapByUrl
        // does not see bitmaps put here.
        ImageLoader.getInstance().getMemoryCache().put(MemoryCacheUtils.generateKey(s, new ImageSize(0, 0)), bitmap);
    }
    
    public static void displayAvatar(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.avatarOptions);
    }
    
    public static void displayImage(final String s, final ImageView imageView, final DisplayImageOptions options) {
        displayImage(s, imageView, options, (ImageLoadingListener)null);
    }
    
    public static void displayImage(final String s, final ImageView imageView, final DisplayImageOptions options, final ImageLoadingListener listener) {
        // Returns at once and fills imageView later; listener may be null, as the shorter
        // overloads pass.
        ImageLoader.getInstance().displayImage(s, imageView, options, listener);
    }
    
    public static void displayImageWithListener(final String s, final ImageView imageView, final ImageLoadingListener listener) {
        displayImage(s, imageView, ImageLoadHelper.headOptions, listener);
    }
    
    public static void loadImage(final String s, final ImageLoadingListener listener) {
        // Loads without a view, so the bitmap reaches only the listener.
        ImageLoader.getInstance().loadImage(s, ImageLoadHelper.loadingOptions, listener);
    }
    
    public static Bitmap loadBitmapDefault(final String s) {
        return loadBitmap(s, ImageLoadHelper.loadingOptions);
    }
    
    /**
     * The key is derived from s the same way as in getCachedBitmapByUrl. The same key is then
     * passed to both the memory cache and the disk cache before the calls that take s itself.
     */
    public static void removeCachedImage(String s) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final String key = MemoryCacheUtils.generateKey(s, getMaxImageSize());
        // Order: the exact screen-size key is dropped from both caches, then each memory entry
        // whose key starts with s, then the entire memory cache is cleared, so all other in-memory
        // images go too, and last the disk entry for s.
        imageLoader.getMemoryCache().remove(key);
        imageLoader.getDiskCache().remove(key);
        MemoryCacheUtils.removeFromCache(s, imageLoader.getMemoryCache());
        imageLoader.clearMemoryCache();
        DiskCacheUtils.removeFromCache(s, imageLoader.getDiskCache());
    }
    
    /**
     * The loader's size for images loaded without a view: the screen size, as no memory cache
     * size is configured.
     */
    private static ImageSize getMaxImageSize() {
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics, e.g. a 1080x1920 screen gives keys of the form
        // "s_1080x1920".
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }
    
    public static void displayHead(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.headOptions);
    }
    
    public static void displayLoadingWithListener(final String s, final ImageView imageView, final ImageLoadingListener listener) {
        displayImage(s, imageView, ImageLoadHelper.loadingOptions, listener);
    }
    
    public static void loadImageWithDefault(final String s, final ImageLoadingListener listener) {
        // Identical to loadImage; preloadImage calls it with no listener so the image is fetched
        // into the caches ahead of use.
        ImageLoader.getInstance().loadImage(s, ImageLoadHelper.loadingOptions, listener);
    }
    
    /**
     * Unlike getCachedBitmap, this derives the key from s with MemoryCacheUtils.generateKey and
     * the loader's image size first. It returns null under the same conditions.
     */
    public static Bitmap getCachedBitmapByUrl(final String s) {
        final Bitmap entry;
        // Misses any entry cached under a different size, such as one stored by cacheBitmap.
        if ((entry = ImageLoader.getInstance().getMemoryCache().get(MemoryCacheUtils.generateKey(s, getMaxImageSize()))) == null || entry.isRecycled()) {
            return null;
        }
        return entry;
    }
    
    public static void displayLoading(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.loadingOptions);
    }
    
    public static void displayLowDensityWithListener(final String s, final ImageView imageView, final ImageLoadingListener listener) {
        displayImage(s, imageView, ImageLoadHelper.lowDensityOptions, listener);
    }
    
    public static Bitmap getHeadBitmap(final String s) {
        // Blocking load with the head placeholders' options.
        return loadBitmap(s, ImageLoadHelper.headOptions);
    }
    
    public static void displayLowDensity(final String s, final ImageView imageView) {
        displayImage(s, imageView, ImageLoadHelper.lowDensityOptions, (ImageLoadingListener)null);
    }
    
    public static void displayHighDensity(final String s, final ImageView imageView) {
        // HighDensityCircleDisplayer sets the result as a density-sized drawable rather than the
        // raw bitmap.
        displayImage(s, imageView, ImageLoadHelper.highDensityOptions, (ImageLoadingListener)null);
    }
    
    public static void preloadImage(final String s) {
        loadImageWithDefault(s, null);
    }
    
    static {
        // Every set uses RGB_565, EXACTLY scaling, EXIF orientation and both memory and disk
        // caching.
        ImageLoadHelper.headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).considerExifParams(true).cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoadHelper.loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageOnFail(R.drawable.image_load_failed).showImageForEmptyUri(R.drawable.image_load_failed).considerExifParams(true).cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoadHelper.highDensityOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageOnFail(R.drawable.image_load_failed).showImageForEmptyUri(R.drawable.image_load_failed).considerExifParams(true).cacheInMemory(true).displayer(new HighDensityCircleDisplayer()).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoadHelper.lowDensityOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageOnFail(R.drawable.image_load_failed).showImageForEmptyUri(R.drawable.image_load_failed).considerExifParams(true).cacheInMemory(true).displayer(new LowDensityCircleDisplayer()).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoadHelper.avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head).considerExifParams(true).cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
