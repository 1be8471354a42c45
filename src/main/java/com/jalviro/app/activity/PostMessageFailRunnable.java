/*
 * Retries loading messages in PostMessageActivity, first switching the failure tip to its reload
 * text when that layout exists; lastMsgId is left as is.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;

class PostMessageFailRunnable implements Runnable {
   final PostMessageActivity activity;

   PostMessageFailRunnable(PostMessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(this.activity.loadTipFailedLayout != null) {
         this.activity.loadTipFailedLayout.setFailedText(R.string.load_failed_and_restart);
      }

      this.activity.loadMessages();
   }
}
