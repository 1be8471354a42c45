/*
 * Click listener for a dynamic's comment count: reports the Dynamic_review event through
 * UmengHelper.onEvent, then posts a CommentClickRunnable that opens the dynamic's details with
 * toComments true.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.Dynamic;

class OnCommentClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final Dynamic dynamic;

   OnCommentClickListener(final TopicDetailsAdapter adapter,
         final Dynamic dynamic) {
      this.adapter = adapter;
      this.dynamic = dynamic;
   }

   @Override
   public void onClick(View v) {
      UmengHelper.onEvent(this.adapter.activity, "Dynamic_review");
      this.adapter.activity.postSafely(new CommentClickRunnable(this));
   }
}
