/*
 * Click handler for a comment's reply button: it records a "Reply" event through UmengHelper, then
 * asks the post screen to start a reply to that comment, with null and an empty string as the
 * other arguments.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.CommentInfo;

class ReplyClickListener implements View.OnClickListener {
    final PostListAdapter2 adapter;
    final CommentInfo comment;

    ReplyClickListener(PostListAdapter2 adapter, CommentInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        UmengHelper.onEvent(adapter.activity, "Reply");
        adapter.activity.startReply(comment, null, "");
    }
}
