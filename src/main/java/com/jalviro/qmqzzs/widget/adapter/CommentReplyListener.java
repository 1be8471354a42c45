/*
 * Click handler for a comment's reply button: a signed-out user is sent to login, otherwise the
 * activity starts a reply to the comment's author.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.Comment2;
import com.jalviro.qmqzzs.session.AppState;

/**
 * 文件名：《CommentReplyListener》
 * <P>
 * 功能描述：实现 onClick，未登录时转到登录，否则回复该评论的作者
 */
class CommentReplyListener implements View.OnClickListener {
    final DynamicCommentAdapter adapter;
    final DynamicCommentAdapter.CommentViewHolder holder;
    final Comment2 comment;

    CommentReplyListener(DynamicCommentAdapter adapter, DynamicCommentAdapter.CommentViewHolder holder, Comment2 comment) {
        this.adapter = adapter;
        this.holder = holder;
        this.comment = comment;
    }

    public void onClick(View v) {
        if (!AppState.getInstance().isLoggedIn()) {
            ApiRequest.redirectToLogin(adapter.activity);
            return;
        }else {
            // Reads the nickname currently displayed in the row rather than one stored on the
            // comment; the adapter rebinds this listener with the holder on each getView.
            String nickname = holder.nickName.getText().toString();
            adapter.activity.replyTo(nickname, comment.getAuthorId());
        }
    }
 }
