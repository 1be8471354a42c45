/*
 * Deferred action for a content tap: opens the held dynamic's details through requestPraise with
 * toComments false.
 */
package com.jalviro.qmqzzs.widget.adapter;

class ContentClickRunnable implements Runnable {
   final OnContentClickListener holder;

   ContentClickRunnable(final OnContentClickListener holder) {
      this.holder = holder;
   }

   @Override
   public void run() {
      this.holder.adapter.requestPraise(holder.dynamic, false);
   }
}
