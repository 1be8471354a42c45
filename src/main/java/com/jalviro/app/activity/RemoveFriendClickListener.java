/*
 * Confirm listener that closes the dialog and then asks SearchLocalFriendActivity to remove the
 * user id it was built with.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class RemoveFriendClickListener implements android.content.DialogInterface.OnClickListener {
   final SearchLocalFriendActivity activity;
   final long userId;

   RemoveFriendClickListener(SearchLocalFriendActivity activity, long userId) {
      this.activity = activity;
      this.userId = userId;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.removeMember(this.userId);
   }
}
