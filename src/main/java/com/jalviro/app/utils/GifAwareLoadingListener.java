/*
 * Extends the image loader's completion callback with a flag that says whether the image file
 * begins with the GIF signature. The final three-argument override works this out and calls the
 * four-argument method, which subclasses override.
 */
package com.jalviro.app.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 加载完成时多给出一个参数：图片文件是否为 GIF（文件头为 GIF8）。
 */
public class GifAwareLoadingListener extends SimpleImageLoadingListener {

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadingComplete(imageUri, view, loadedImage, isGif(imageUri));
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, boolean isGif) {
    }

    static boolean isGif(String imageUri) {
        if (imageUri == null) {
            return false;
        }
        File file = imageUri.startsWith("file://") ? new File(imageUri.substring(7))
                : DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
        if (file == null || !file.isFile()) {
            return false;
        }
        byte[] head = new byte[4];
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The file counts only when all four bytes read equal "GIF8", the shared start of
                // the GIF87a and GIF89a headers; any read error gives false.
                return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
