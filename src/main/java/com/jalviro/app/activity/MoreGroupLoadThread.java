package com.jalviro.app.activity;

import com.jalviro.app.utils.GroupInfoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that loads group details by id; its finish step appends them to both lists.
 */
final class MoreGroupLoadThread extends Thread {
    final MoreGroupActivity activity;
    final List ids;
    ArrayList groups;

    MoreGroupLoadThread(MoreGroupActivity activity, List ids) {
        this.activity = activity;
        this.ids = ids;
    }

    public void run() {
        // The network check is posted to run separately from this thread's blocking load.
        this.activity.postSafely(new MoreGroupNetworkCheckRunnable(this));
        int size = this.ids.size();
        long[] groupIds = new long[size];
        for (int index = 0; index < size; index++) {
            // Each element must be a non-null Long, or unboxing throws.
            groupIds[index] = ((Long) this.ids.get(index)).longValue();
        }
        groups = GroupInfoLoader.loadGroups(this.activity.activity, groupIds);
        // The finish step adds the groups to both lists on the UI thread, where the adapter reads them.
        this.activity.postSafely(new MoreGroupFinishRunnable(this));
    }
}
