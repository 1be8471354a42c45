/*
 * Background thread that loads full group records for a list of group ids from
 * SearchGroupActivity. It stores them in groups before posting GroupLoadDoneRunnable, which reads
 * that field.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.GroupInfoLoader;

import java.util.ArrayList;
import java.util.List;

class GroupLoadThread extends Thread {
   final SearchGroupActivity activity;
   final List ids;
   ArrayList groups;

   GroupLoadThread(SearchGroupActivity activity, List ids) {
      this.activity = activity;
      this.ids = ids;
   }

   @Override
   public void run() {
      // Each element must be a Long; the values are unboxed into a primitive array for the loader.
      int size = this.ids.size();
      long[] groupIds = new long[size];

      for(int i = 0; i < size; ++i) {
         groupIds[i] = ((Long)this.ids.get(i)).longValue();
      }

      // Groups are appended to selectedGroups, and the adapter notified, later on the UI thread
      // through postSafely.
      groups = GroupInfoLoader.loadGroups(this.activity.activity, groupIds);
      SearchGroupActivity owner = this.activity;
      GroupLoadDoneRunnable done = new GroupLoadDoneRunnable(this);
      owner.postSafely(done);
   }
}
