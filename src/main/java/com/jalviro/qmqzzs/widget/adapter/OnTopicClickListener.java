/*
 * Click listener for the topic header's icon: opens the topic's first image, the one shown as the
 * icon, through UiHelper.openPicture.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.view.View;

import com.jalviro.app.utils.UiHelper;
import com.jalviro.qmqzzs.model.Image;

class OnTopicClickListener implements View.OnClickListener {
   final TopicDetailsAdapter adapter;

   final Image topic;

   OnTopicClickListener(final TopicDetailsAdapter adapter,
         final Image topic) {
      this.adapter = adapter;
      this.topic = topic;
   }

   @Override
   public void onClick(View v) {
      UiHelper.openPicture(this.adapter.activity, this.topic);
   }
}
