package com.jalviro.app.activity;

class GroupLoadDoneRunnable implements Runnable {
   final GroupLoadThread thread;

   GroupLoadDoneRunnable(GroupLoadThread thread) {
      this.thread = thread;
   }

   /**
    * The loaded groups join the list first. Fewer than 30 items resets load-more. Otherwise the
    * current load is stopped and pull and auto-load stay enabled.
    */
   @Override
   public void run() {
      this.thread.activity.selectedGroups.addAll(this.thread.groups);
      this.thread.activity.resultAdapter.notifyDataSetChanged();
      if(this.thread.activity.resultAdapter.getCount() < 30L) {
         this.thread.activity.resetLoadMore();
      } else {
         this.thread.activity.resultListView.stopLoadMore();
         this.thread.activity.resultListView.setPullLoadEnable(true);
         this.thread.activity.resultListView.setAutoLoadOnBottom(true);
      }

   }
}
