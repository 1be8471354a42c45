/*
 * Deferred action for a comment tap: opens the held dynamic's details with toComments set to true.
 */
package com.jalviro.qmqzzs.widget.adapter;

class CommentClickRunnable implements Runnable {
   final OnCommentClickListener holder;

   CommentClickRunnable(final OnCommentClickListener holder) {
      this.holder = holder;
   }

   @Override
   public void run() {
      this.holder.adapter.requestPraise(this.holder.dynamic, true);
   }
}
