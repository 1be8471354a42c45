/*
 * Opens the detail screen for a notification message when run, and is built for
 * MessageListAdapter2 rows. Type 1 starts PostInfoActivity for the thread and comment; types 2 and
 * 3 start ReplyInfoActivity for the first reply of the comment. Nothing is started for a message
 * without a comment, for any other type, or for type 2 or 3 with an empty reply list.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;

import com.jalviro.app.activity.PostInfoActivity;
import com.jalviro.app.activity.ReplyInfoActivity;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.model.DynamicMessage;
import com.jalviro.qmqzzs.model.ReplyInfo;

import java.util.LinkedList;

class MessageJumpRunnable implements Runnable {
    final MessageListAdapter2 adapter;
    final DynamicMessage message;

    MessageJumpRunnable(MessageListAdapter2 adapter, DynamicMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        final CommentInfo comment = message.getComment();
        // Stays 0 unless a branch below reads an author, and it only travels into the intent as
        // the user id extra.
        long authorId = 0;

        if (null != comment) {
            Intent intent;
            switch (message.getType()) {

                case 1:
                    authorId = comment.getAuthorId();
                    intent = new Intent(adapter.activity, PostInfoActivity.class);
                    // PostInfoActivity reads keys with a key_ prefix, while ReplyInfoActivity
                    // below uses bare names, so each key set must match what its own activity
                    // reads.
                    intent.putExtra("key_tid", message.getThreadId());
                    intent.putExtra("key_uid", authorId);
                    intent.putExtra("key_commentId", comment.getCommentId());
                    adapter.activity.startActivity(intent);

                    break;
                case 2: {

                    LinkedList replies = comment.getReplies();
                    if (!replies.isEmpty()) {
                        // Only the head of the reply list is used, so replies beyond index 0 do
                        // not affect the target screen.
                        ReplyInfo reply = (ReplyInfo) replies.get(0);
                        authorId = reply.getAuthorId();

                        intent = new Intent(adapter.activity, ReplyInfoActivity.class);
                        intent.putExtra("tid", message.getThreadId());
                        intent.putExtra("uid", authorId);
                        intent.putExtra("replyId", reply.getReplyId());
                        intent.putExtra("commentId", comment.getCommentId());
                        adapter.activity.startActivity(intent);

                    }
                    break;
                }
                case 3: {

                    // Type 3 is handled exactly like type 2, with the same extras.
                    LinkedList replies = comment.getReplies();
                    if (!replies.isEmpty()) {
                        ReplyInfo reply = (ReplyInfo) replies.get(0);
                        authorId = reply.getAuthorId();

                        intent = new Intent(adapter.activity, ReplyInfoActivity.class);
                        intent.putExtra("tid", message.getThreadId());
                        intent.putExtra("uid", authorId);
                        intent.putExtra("replyId", reply.getReplyId());
                        intent.putExtra("commentId", comment.getCommentId());
                        adapter.activity.startActivity(intent);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
