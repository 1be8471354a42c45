/*
 * Opens PictureActivity with the tapped image's position and the list of image paths, so the
 * viewer can page through all of them.
 */
package com.jalviro.app.utils;

import android.content.Context;
import android.content.Intent;

import com.jalviro.app.activity.PictureActivity;

import java.util.ArrayList;

class ImageClickListener implements Runnable {
    final Context context;
    final int index;
    final ArrayList paths;

    ImageClickListener(Context context, int index, ArrayList paths) {
        this.context = context;
        this.index = index;
        this.paths = paths;
    }


    @Override
    public void run() {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("image_index", index);
        // paths is the list MediaSpans keeps as the TextView's tag, so images added to it after
        // this listener was made are included at tap time.
        intent.putStringArrayListExtra("image_paths", paths);
        context.startActivity(intent);
    }
}
