/*
 * Row click for the hot post list: it records a "Top_posts" analytics event and opens the post's
 * detail screen, passing the adapter along. The adapter's context must be an Activity for the
 * cast.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.app.Activity;
import android.view.View;

import com.jalviro.qmqzzs.model.ThreadInfo;
import com.jalviro.app.utils.PostDetailHelper;
import com.jalviro.app.utils.UmengHelper;

class HotPostClickListener implements View.OnClickListener {

    final HotPostAdapter adapter;
    final ThreadInfo post;

    HotPostClickListener(HotPostAdapter adapter, ThreadInfo p) {
        this.adapter = adapter;
        this.post = p;
    }

    @Override
    public void onClick(View v) {
        UmengHelper.onEvent(adapter.context, "Top_posts");
        PostDetailHelper.openPostDetail((Activity) adapter.context, post, adapter);
    }

}
