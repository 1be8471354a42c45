/*
 * Opens the video address in an app that plays video, as a new task, so a context that is not an
 * activity can start it.
 */
package com.jalviro.app.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class VideoClickListener implements Runnable {
    final String url;
    final Context context;

    VideoClickListener(String fileUri, Context context) {
        this.url = fileUri;
        this.context = context;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app plays this video
        }
    }
}
