/*
 * Load callback for a message row's right-side image. After the base handling, it shows the row's
 * GIF mark only when the finished path matches the requested URL, the view's tag still equals that
 * URL, and the image is a GIF.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.jalviro.app.utils.GifAwareLoadingListener;

/**
 * 文件名：《MessageImageLoadListener》
 * <P>功能描述：实现 c，图片加载完成且仍对应该条目时，若为 GIF 则显示标识
 */
class MessageImageLoadListener extends GifAwareLoadingListener {
    final DynamicMessageAdapter adapter;
    final String imageUrl;
    final DynamicMessageAdapter.MessageViewHolder holder;

    MessageImageLoadListener(DynamicMessageAdapter adapter, String imageUrl, DynamicMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String path, View view, Bitmap bitmap, boolean gif) {
        super.onLoadingComplete(path, view, bitmap, gif);
        if (imageUrl != null && imageUrl.equals(path)) {
            // Concatenation turns a null tag into the text "null", so the comparison below needs
            // no null check.
            String tag = "" + view.getTag();
            if (imageUrl.equals(tag) && gif) holder.gifTag.setVisibility(View.VISIBLE);
        }
    }
}
