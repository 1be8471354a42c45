package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.e_2;
import com.jalviro.app.utils.UiHelper;

import java.io.File;

class ImageLoadListener extends com.a.a.b.f.c {
    final ChatListAdapter adapter;
    
    ImageLoadListener(ChatListAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * After the parent handling, a successful load that has a file for the URI is passed on to
     * loadGifAsync with that file.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, boolean success) {
        super.a(imageUri, view, loadedImage, success);
        if (imageUri != null) {
            // 获取本地缓存文件
            File file = com.a.a.c.a.a(imageUri, e_2.a().d());

            // 播放图片
            if (file != null && success) {
                UiHelper.loadGifAsync((ImageView) view, file);
            }
        }
    }
}
