/*
 * Image-load callback for chat pictures. After the GifAwareLoadingListener base handling, it looks
 * up the downloaded file in Universal Image Loader's disk cache and hands it to
 * UiHelper.loadGifAsync for the target view.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalviro.app.utils.GifAwareLoadingListener;
import com.jalviro.app.utils.UiHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

class ImageLoadListener extends GifAwareLoadingListener {
    final ChatListAdapter adapter;
    
    ImageLoadListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, boolean success) {
        super.onLoadingComplete(imageUri, view, loadedImage, success);
        if (imageUri != null) {
            // 获取本地缓存文件
            File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());

            // 播放图片
            if (file != null && success) {
                UiHelper.loadGifAsync((ImageView) view, file);
            }
        }
    }
}
