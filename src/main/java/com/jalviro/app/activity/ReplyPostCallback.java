package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.CommentReplyInfo;
import com.jalviro.qmqzzs.model.ReplyInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.TimeUtils;

/**
 * time is stored as the reply's author id. content is compressed with compressSpaces before it is
 * shown.
 */
class ReplyPostCallback implements ApiRequest.ApiCallback {
   final ReplyInfoActivity activity;
   final String content;
   final long time;

   ReplyPostCallback(ReplyInfoActivity activity, long time, String content) {
      this.activity = activity;
      this.time = time;
      this.content = content;
   }

   /**
    * shouldClearInput stays false so the typed reply is kept after a failure.
    */
   @Override
   public void onFailure(int code, String message, ApiResponse response, Throwable error) {
      this.activity.loadingDialog.dismiss();
      this.activity.shouldClearInput = false;
      this.activity.showToast(R.string.reply_post_failed);
   }

   /**
    * The reply is appended only if the full list is shown. That holds when replyCount is below
    * requestCount (e.g. 4 < 10), or when the last shown reply's id equals replyCount. The count is
    * incremented after this check.
    */
   public void onReplySuccess(CommentReplyInfo replyResult) {
      ReplyInfo reply = new ReplyInfo();
      reply.setReplyId(replyResult.getReplyId());
      reply.setAuthorId(this.time);
      reply.setContent(StringUtils.compressSpaces(this.content));
      reply.setDisplayTime(TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
      if(this.activity.loadingDialog != null) {
         this.activity.loadingDialog.dismiss();
      }

      if(this.activity.comment.getReplyCount() < this.activity.requestCount) {
         this.activity.replyAdapter.addComment(reply);
      } else if(this.activity.replyAdapter.getCount() > 0 && this.activity.replyAdapter.getComment(this.activity.replyAdapter.getCount() - 1).getReplyId() == this.activity.comment.getReplyCount()) {
         this.activity.replyAdapter.addComment(reply);
      }

      this.activity.comment.setReplyCount(1 + this.activity.comment.getReplyCount());
      // 8 is View.GONE. The face panel is also closed, and shouldClearInput is then set so the input is
      // cleared.
      this.activity.replyView.setVisibility(8);
      if(this.activity.faceView != null) {
         this.activity.faceView.setFaceVisible(false);
      }

      this.activity.showToast(R.string.reply_post_succeed);
      this.activity.shouldClearInput = true;
   }

   @Override
   public void onSuccess(BaseModel model) {
      this.onReplySuccess((CommentReplyInfo)model);
   }
}
