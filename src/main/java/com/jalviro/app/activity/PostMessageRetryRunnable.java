/*
 * Restarts PostMessageActivity's message load with lastMsgId reset to 0, unlike
 * PostMessageFailRunnable, which keeps it.
 */
package com.jalviro.app.activity;

class PostMessageRetryRunnable implements Runnable {
   final PostMessageActivity activity;

   PostMessageRetryRunnable(PostMessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.lastMsgId = 0L;
      this.activity.loadMessages();
   }
}
