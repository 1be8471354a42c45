package com.jalviro.app.activity;

import com.jalviro.app.utils.GroupInfoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Background thread that loads group details by id and appends them to both lists.
 */
final class MoreGroupLoadThread extends Thread {
    final MoreGroupActivity activity;
    final List ids;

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
        ArrayList groups = GroupInfoLoader.loadGroups(this.activity.activity, groupIds);
        this.activity.pageGroups.addAll(groups);
        this.activity.allGroups.addAll(groups);
        // The finish step is posted only after both lists have been extended.
        this.activity.postSafely(new MoreGroupFinishRunnable(this));
    }
}
