/*
 * Shows a failed comment send in PostInfoActivity. It dismisses any progress dialog and opens a
 * dialog whose retry button reruns the send task through RetryClickListener3.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.qmqzzs.widget.DialogBuilder;

class CommentFailureRunnable implements Runnable {
   final PostInfoActivity.CommentSendTask outer;

   CommentFailureRunnable(PostInfoActivity.CommentSendTask outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      // Setting false keeps the editor's text when the reply view is later hidden, the opposite of
      // the success path.
      this.outer.owner.clearEditOnHide = false;
      if(this.outer.progressDialog != null) {
         this.outer.progressDialog.dismiss();
      }

      (new DialogBuilder(this.outer.owner.activity)).setTitle(R.string.dialog_title).setMessage(R.string.tInfo_send_comment_failure).setPositiveButton(R.string.retry, new RetryClickListener3(this)).setNegativeButton(R.string.cancel, null).show();
   }
}
