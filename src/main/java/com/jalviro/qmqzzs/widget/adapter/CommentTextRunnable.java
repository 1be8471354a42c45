/*
 * Runs when the reply text inside a comment span is clicked, starting a reply on the activity for
 * the topic captured at construction; for a reply id of -1 it does nothing.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;

class CommentTextRunnable implements Runnable {
    final CommentAdapter2 adapter;
    final ReplyInfo comment;
    final TextView textView;
    final CommentInfo topic;

    CommentTextRunnable(CommentAdapter2 adapter, ReplyInfo comment, TextView textView, CommentInfo topic) {
        super();
        this.adapter = adapter;
        this.comment = comment;
        this.textView = textView;
        this.topic = topic;
    }

    public void run() {


        if (comment.getReplyId() != -1) {
            final String desName = textView.getTag().toString();
            // Uses the nickname tag from the TextView, or the author id as text when the tag is
            // empty.
            final String src = TextUtils.isEmpty(desName) ? (comment.getAuthorId() + "") : desName;
            adapter.activity.startReply(topic, comment, src);
        }

    }}
