/*
 * Updates PostInfoActivity after a comment is accepted, run through postSafely from
 * CommentSendCallback. It builds a CommentInfo from the returned id, the signed-in user's uid and
 * the sent text. It then reloads the thread or appends the entry locally, and finally hides the
 * reply view with clearEditOnHide set to true.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.Comment;
import com.jalviro.qmqzzs.model.CommentInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.TimeUtils;

class CommentSuccessRunnable implements Runnable {
   final CommentSendCallback parent;
   final Comment result;

   CommentSuccessRunnable(CommentSendCallback parent, Comment result) {
      this.parent = parent;
      this.result = result;
   }

   @Override
   public void run() {
      if(this.parent.outer.progressDialog != null) {
         this.parent.outer.progressDialog.dismiss();
      }

      long authorId;
      // With no signed-in profile the author id falls back to 0.
      if(AppState.getInstance().getUserProfile() == null) {
         authorId = 0L;
      } else {
         authorId = AppState.getInstance().getUserProfile().getUid();
      }

      CommentInfo info = new CommentInfo();
      info.setCommentId(this.result.getCommentId());
      info.setAuthorId(authorId);
      info.setContent(this.parent.content);
      // Both arguments are the current time, so the text describes a comment made just now; it
      // also becomes the topic's last reply text.
      info.setTimeText(TimeUtils.formatRelativeTime(System.currentTimeMillis(), System.currentTimeMillis()));
      if(this.parent.outer.owner.topicInfo != null) {
         this.parent.outer.owner.topicInfo.setLastReplyText(info.getTimeText());
      }

      // In master-only mode nothing is appended locally. The branch leaves master-only mode and
      // reloads the thread with first-load settings: commentId 0 and pageSize 15.
      if(this.parent.outer.owner.masterOnly) {
         PostInfoActivity owner = this.parent.outer.owner;
         boolean toggled;
         // masterOnly is known to be true here, so toggled always comes out false.
         if(!this.parent.outer.owner.masterOnly) {
            toggled = true;
         } else {
            toggled = false;
         }

         owner.masterOnly = toggled;
         this.parent.outer.owner.updateMasterButton();
         this.parent.outer.owner.commentId = 0L;
         this.parent.outer.owner.firstLoad = true;
         this.parent.outer.owner.pageSize = 15L;
         this.parent.outer.owner.reloadFlag = true;
         this.parent.outer.owner.loadData(this.parent.outer.owner.masterOnly);
      } else {
         // Pictures from the upload step are attached only when that list is non-null and
         // non-empty.
         if(this.parent.outer.uploadedImages != null && this.parent.outer.uploadedImages.size() > 0) {
            info.getImages().addAll(this.parent.outer.uploadedImages);
         }

         if(this.parent.outer.owner.commentAdapter != null) {
            // Appends only if the whole thread is already shown. That holds when commentNum is
            // below pageSize (e.g. 10 < 15), or when the last shown comment's id equals
            // commentNum. The count is checked before it is incremented below.
            if(this.parent.outer.owner.topicInfo.getCommentNum() < this.parent.outer.owner.pageSize) {
               this.parent.outer.owner.commentAdapter.addComment(info);
            } else if(this.parent.outer.owner.commentAdapter.getCount() > 0 && this.parent.outer.owner.commentAdapter.getComment(this.parent.outer.owner.commentAdapter.getCount() - 1).getCommentId() == this.parent.outer.owner.topicInfo.getCommentNum()) {
               this.parent.outer.owner.commentAdapter.addComment(info);
            }
         }

         // The count rises whether or not the entry was appended. For example, 20 comments with
         // the first 15 shown becomes 21 while the list stays unchanged.
         this.parent.outer.owner.topicInfo.setCommentNum(this.parent.outer.owner.topicInfo.getCommentNum() + 1L);
         this.parent.outer.owner.updateReplyCount();
      }

      this.parent.outer.owner.clearEditOnHide = true;
      this.parent.outer.owner.hideReplyView();
   }
}
