package com.jalviro.qmqzzs.thirdlogin;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b;

class SinaImageLoadListener extends com.a.a.b.f.c {

    final ThirdSina.ShareImageTask holder;

    SinaImageLoadListener(ThirdSina.ShareImageTask holder) {
        this.holder = holder;
    }

    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage, boolean asShared) {
        holder.imageObject.setImageObject(loadedImage);
        holder.message.imageObject = holder.imageObject;
        holder.sina.sendMessage(holder.message);
    }

    @Override
    public void b(String imageUri, View view) {
        super.b(imageUri, view);
    }

    @Override
    public void a(String imageUri, View view, b failReason) {
        // The message is still sent on this path, without an image.
        super.a(imageUri, view, failReason);
        holder.sina.sendMessage(holder.message);
    }
}
