/*
 * Handles the reply-post request for PostInfoActivity. On success, it builds a ReplyInfo from the
 * returned id, the current user's uid, the sent text with its spaces compressed and a relative
 * time for now. It adds the reply through the comment adapter, closes the progress dialog, sets
 * clearEditOnHide, hides the reply view and shows a success toast. On failure, it clears
 * clearEditOnHide, closes the dialog and shows a failure toast.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.CommentReplyInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.qmqzzs.session.AppState;

final class PostInfoReplyCallback implements ApiRequest.ApiCallback {
    final PostInfoActivity activity;
    final String content;

    PostInfoReplyCallback(PostInfoActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onReplySucceeded((CommentReplyInfo) baseModel);
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable throwable) {
        this.activity.clearEditOnHide = false;
        this.activity.progressDialog.dismiss();
        this.activity.showToast((int) R.string.reply_post_failed);
    }

    public void onReplySucceeded(CommentReplyInfo commentReply) {
        ReplyInfo replyInfo = new ReplyInfo();
        replyInfo.setReplyId(commentReply.getReplyId());
        replyInfo.setAuthorId(AppState.getInstance().getUserProfile().getUid());
        replyInfo.setContent(StringUtils.compressSpaces(this.content));
        // Both arguments are the current time, so the text shows a relative time of zero age.
        replyInfo.setDisplayTime(TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
        // With fewer than 2 existing replies, the new reply is passed in; at 2 or more, for
        // example 5, null is passed with only the comment id.
        if (this.activity.replyComment.getReplyCount() < 2) {
            this.activity.commentAdapter.addReply(replyInfo, this.activity.replyComment.getCommentId());
        } else {
            this.activity.commentAdapter.addReply(null, this.activity.replyComment.getCommentId());
        }
        this.activity.progressDialog.dismiss();
        // Set before hideReplyView runs, so that call sees the success value.
        this.activity.clearEditOnHide = true;
        this.activity.hideReplyView();
        this.activity.showToast((int) R.string.reply_post_succeed);
    }
}
