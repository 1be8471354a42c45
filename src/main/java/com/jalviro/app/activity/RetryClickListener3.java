/*
 * Retry button for the comment failure dialog; it runs the same send task again on a new thread.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class RetryClickListener3 implements android.content.DialogInterface.OnClickListener {
   final CommentFailureRunnable task;

   RetryClickListener3(CommentFailureRunnable task) {
      this.task = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      (new Thread(this.task.outer)).start();
   }
}
