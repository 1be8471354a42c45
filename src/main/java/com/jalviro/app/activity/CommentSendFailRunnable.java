/*
 * Queued when a send fails; running it only calls the send task's postToUi.
 */
package com.jalviro.app.activity;

class CommentSendFailRunnable implements Runnable {
   final CommentSendCallback parent;

   CommentSendFailRunnable(CommentSendCallback parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      this.parent.outer.postToUi();
   }
}
