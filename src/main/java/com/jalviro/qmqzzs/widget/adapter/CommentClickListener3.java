/*
 * Handles a tap on a comment row. An ordinary reply starts a reply addressed to its author's
 * nickname, and the special row with reply id -1 opens ReplyInfoActivity for the adapter's topic.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalviro.app.activity.ReplyInfoActivity;
import com.jalviro.qmqzzs.model.ReplyInfo;

class CommentClickListener3 implements View.OnClickListener {
    final CommentAdapter2 adapter;
    final ReplyInfo comment;
    final CommentAdapter2.CommentViewHolder holder;

    CommentClickListener3(CommentAdapter2 adapter, ReplyInfo comment, CommentAdapter2.CommentViewHolder holder) {
        super();
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
    }

    public void onClick(final View v) {


        if (comment.getReplyId() != -1) {
            final String desName = holder.contentView.getTag().toString();
            // The nickname comes from the tag set in CommentAdapter2.getView; an empty tag falls
            // back to the author id as text.
            final String src = TextUtils.isEmpty(desName) ? (comment.getAuthorId() + "") : desName;
            adapter.activity.startReply(adapter.topic, comment, src);
        } else {
            // The bundle carries the topic's comment id and author id, this row's author as
            // hostId, the adapter's thread id and a replyId of 0.
            Intent intent = new Intent(adapter.activity, ReplyInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("commentId", adapter.topic.getCommentId());
            bundle.putLong("hostId", comment.getAuthorId());
            bundle.putLong("tid", adapter.threadId);
            bundle.putLong("uid",adapter.topic.getAuthorId());
            bundle.putLong("replyId", 0);
            intent.putExtras(bundle);
            adapter.activity.startActivityForResult(intent, 0);
        }
    }}
