/*
 * Runnable that starts GroupDetailsActivity from the adapter's activity, with the group id in the
 * "groupId" extra. GroupNoticeAdapter.createOpenGroupTask builds it for clickable group names.
 */
package com.jalviro.qmqzzs.widget.adapter;

import android.content.Intent;

import com.jalviro.app.activity.GroupDetailsActivity;

class GroupDetailsOpener implements Runnable {

    final GroupNoticeAdapter adapter;
    final long groupId;

    GroupDetailsOpener(GroupNoticeAdapter adapter, long groupId) {
        this.adapter = adapter;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        Intent intent = new Intent(adapter.activity, GroupDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        adapter.activity.startActivity(intent);
    }


}
