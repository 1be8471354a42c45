/*
 * Click listener for the header's more text: reports Click_towntalk_Cream through
 * UmengHelper.onEvent, then starts TopicEssenceDynamicActivity for one topic.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;
import android.view.View;

import com.jalviro.app.activity.TopicEssenceDynamicActivity;
import com.jalviro.app.utils.UmengHelper;

class OnEssenceClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final long topicId;

   OnEssenceClickListener(final TopicDetailsAdapter adapter,
         final long topicId) {
      this.adapter = adapter;
      this.topicId = topicId;
   }

   @Override
   public void onClick(View v) {
      UmengHelper.onEvent(this.adapter.activity, "Click_towntalk_Cream");
      Intent intent = new Intent(this.adapter.activity,
            TopicEssenceDynamicActivity.class);
      // The id travels as a long under the key topicId, so the receiving side must read it with
      // that key and as a long.
      intent.putExtra("topicId", this.topicId);
      this.adapter.activity.startActivity(intent);
   }
}
