/*
 * Click listener for a whole dynamic row: posts an ItemClickRunnable, which finishes the activity
 * and then opens that dynamic's details.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.qmqzzs.model.Dynamic;

class OnItemClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final Dynamic dynamic;

   OnItemClickListener(final TopicDetailsAdapter adapter,
         final Dynamic dynamic) {
      this.adapter = adapter;
      this.dynamic = dynamic;
   }

   @Override
   public void onClick(View v) {
      this.adapter.activity.postSafely(new ItemClickRunnable(this));
   }
}
