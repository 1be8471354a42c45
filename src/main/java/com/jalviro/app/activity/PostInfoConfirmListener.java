/*
 * Dialog click listener that passes the comment it was created for to
 * PostInfoActivity.setBestAnswer, whatever button index arrives.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

import com.jalviro.qmqzzs.model.CommentInfo;

class PostInfoConfirmListener implements DialogInterface.OnClickListener {
   final PostInfoActivity activity;
   final CommentInfo group;

   PostInfoConfirmListener(PostInfoActivity activity, CommentInfo group) {
      this.activity = activity;
      this.group = group;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.activity.setBestAnswer(this.group);
   }
}
