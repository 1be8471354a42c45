/*
 * Dialog click listener that only cancels the clicked dialog and leaves SearchLocalFriendActivity
 * unchanged.
 */
package com.jalviro.app.activity;

import android.content.DialogInterface;

class CancelClickListener3 implements android.content.DialogInterface.OnClickListener {
   final SearchLocalFriendActivity activity;

   CancelClickListener3(SearchLocalFriendActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
