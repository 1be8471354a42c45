/*
 * Runnable given to a dynamic row's image grid; when run, it opens that dynamic's details with
 * toComments false, like a content tap.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.qmqzzs.model.Dynamic;

class RefreshItemRunnable implements Runnable {
   final TopicDetailsAdapter adapter;

   final Dynamic dynamic;

   RefreshItemRunnable(final TopicDetailsAdapter adapter,
         final Dynamic dynamic) {
      this.adapter = adapter;
      this.dynamic = dynamic;
   }

   @Override
   public void run() {
      this.adapter.requestPraise(this.dynamic, false);
   }
}
