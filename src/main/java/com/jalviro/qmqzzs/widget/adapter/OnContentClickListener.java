/*
 * Click listener for a dynamic's text: posts a ContentClickRunnable through the activity's
 * postSafely, which opens the dynamic's details with toComments false.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.Dynamic;

class OnContentClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final Dynamic dynamic;

   OnContentClickListener(final TopicDetailsAdapter adapter,
         final Dynamic dynamic) {
      this.adapter = adapter;
      this.dynamic = dynamic;
   }

   @Override
   public void onClick(View v) {
      this.adapter.activity.postSafely(new ContentClickRunnable(this));
   }
}
