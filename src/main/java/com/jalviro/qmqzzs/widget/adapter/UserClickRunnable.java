/*
 * Runnable handed to FaceTextHelper for a comment's nickname; run opens the profile of the
 * captured user id in the comment adapter's activity.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.app.utils.UiHelper;

class UserClickRunnable implements Runnable
{
  final CommentAdapter adapter;
  final long userId;

  UserClickRunnable(CommentAdapter adapter, long userId)
  {
    this.adapter = adapter;
    this.userId = userId;
  }

  public void run()
  {
    UiHelper.openUserProfile(this.adapter.activity, this.userId);
  }
}
