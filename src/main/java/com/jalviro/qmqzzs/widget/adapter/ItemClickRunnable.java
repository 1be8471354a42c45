/*
 * Deferred action for a row tap: finishes the hosting activity, then opens the held dynamic's
 * details without toComments.
 */
package com.jalviro.qmqzzs.widget.adapter;

class ItemClickRunnable implements Runnable {
   final OnItemClickListener holder;

   ItemClickRunnable(final OnItemClickListener holder) {
      this.holder = holder;
   }

   @Override
   public void run() {
      this.holder.adapter.activity.finish();
      this.holder.adapter.requestPraise(this.holder.dynamic, false);
   }
}
