/*
 * Finishes a Sina share once its image load ends, using the message, image object and ThirdSina
 * held by the task. On success the loaded bitmap goes into the image object, which is attached to
 * the message only after the bitmap is set, and the message is sent. On failure the message is
 * sent without attaching an image here. Start and cancel only defer to the base class and send
 * nothing.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.graphics.Bitmap;
import android.view.View;

import com.jalviro.app.utils.GifAwareLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

class SinaImageLoadListener extends GifAwareLoadingListener {

    final ThirdSina.ShareImageTask holder;

    SinaImageLoadListener(ThirdSina.ShareImageTask holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage, boolean asShared) {
        holder.imageObject.setImageObject(loadedImage);
        holder.message.imageObject = holder.imageObject;
        holder.sina.sendMessage(holder.message);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        holder.sina.sendMessage(holder.message);
    }
}
