/*
 * Reloads PostInfoActivity's comments with firstLoad set; the page size depends on whether
 * comments are already shown.
 */
package com.jalviro.app.activity;

class PostInfoLoadRunnable implements Runnable {
   final PostInfoActivity activity;

   PostInfoLoadRunnable(PostInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.firstLoad = true;
      // With comments already listed, only one item is requested (pageSize 1); an empty or missing
      // adapter gets a full page of 15.
      if(this.activity.commentAdapter != null && this.activity.commentAdapter.getCount() > 0) {
         this.activity.pageSize = 1L;
         this.activity.loadData(false);
      } else if(this.activity.commentAdapter == null || this.activity.commentAdapter.getCount() == 0) {
         this.activity.pageSize = 15L;
         this.activity.loadData(false);
      }

   }
}
