/*
 * Shows the comment-send progress dialog for a send task, creating it once and reusing it on later
 * runs such as retries.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;

class ProgressShowRunnable implements Runnable {
   final PostInfoActivity.CommentSendTask outer;

   ProgressShowRunnable(PostInfoActivity.CommentSendTask outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      if(this.outer.progressDialog == null) {
         this.outer.progressDialog = new ProgressDialogWrapper(this.outer.owner.activity);
         // The dialog is not cancelable; the success and failure runnables dismiss it.
         this.outer.progressDialog.setCancelable(false);
      }

      this.outer.progressDialog.setMessage(this.outer.owner.getString(R.string.send_post_comment_progress));
      this.outer.progressDialog.show();
   }
}
