/*
 * Handles the server reply to posting a comment. Success clears commentPending and toasts at once,
 * then queues CommentSuccessRunnable through postSafely to update the screen. Failure queues
 * CommentSendFailRunnable, which calls the task's postToUi.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Comment;
import com.jalviro.app.utils.ApiRequest;

class CommentSendCallback implements ApiRequest.ApiCallback {
   /**
    * The exact text that was sent; CommentSuccessRunnable uses it as the new entry's content.
    */
   final String content;
   final PostInfoActivity.CommentSendTask outer;

   CommentSendCallback(PostInfoActivity.CommentSendTask outer, String content) {
      this.outer = outer;
      this.content = content;
   }

   public void onCommentSent(Comment comment) {
      this.outer.owner.commentPending = false;
      this.outer.owner.showToast((CharSequence)this.outer.owner.getString(R.string.tInfo_send_comment_success));
      PostInfoActivity owner = this.outer.owner;
      owner.postSafely(new CommentSuccessRunnable(this, comment));
   }

   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      PostInfoActivity owner = this.outer.owner;
      owner.postSafely(new CommentSendFailRunnable(this));
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onCommentSent((Comment)model);
   }
}
