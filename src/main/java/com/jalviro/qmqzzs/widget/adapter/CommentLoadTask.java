/*
 * Runnable that opens the profile of a stored user id in the comment adapter's activity;
 * DynamicCommentAdapter hands it to FaceTextHelper.setReplyText for reply targets.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.UiHelper;

/**
 * 文件名：《CommentLoadTask》
 * <P>功能描述：实现 Runnable，打开用户资料
 */
class CommentLoadTask implements java.lang.Runnable {
    final DynamicCommentAdapter adapter;
    final long userId;

    CommentLoadTask(DynamicCommentAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    public void run() {
        UiHelper.openUserProfile(adapter.activity, userId);
    }
}
