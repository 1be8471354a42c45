/*
 * Reports the "Click_about_the_Posts" event, then opens PostAreaActivity. The user id held by the
 * forum layout is passed as the "uid" extra.
 */
package com.jalviro.qmqzzs.widget;

import android.content.Intent;

import com.jalviro.app.activity.PostAreaActivity;
import com.jalviro.app.utils.UmengHelper;

class OpenPostsRunnable implements Runnable {
    final UserCenterForumLayout layout;

    OpenPostsRunnable(UserCenterForumLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        UmengHelper.onEvent(layout.context, "Click_about_the_Posts");
        Intent intent = new Intent(layout.context, PostAreaActivity.class);
        intent.putExtra("uid", layout.uid);
        layout.context.startActivity(intent);
    }
}
