/*
 * Runnable that, when run, opens one post's detail through PostDetailHelper, passing the adapter's
 * activity, the post and the adapter itself.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.qmqzzs.model.ThreadInfo;

class MyPostRefreshRunnable implements Runnable {
    final MyPostAdapter adapter;
    final ThreadInfo post;
    MyPostRefreshRunnable(MyPostAdapter adapter, ThreadInfo myPost) {
        this.adapter = adapter;
        this.post = myPost;
    }


    @Override
    public void run() {
        PostDetailHelper.openPostDetail(adapter.activity, post, adapter);
    }
}
