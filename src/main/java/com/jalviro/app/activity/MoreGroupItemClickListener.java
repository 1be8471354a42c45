/*
 * Click listener for the more-groups list that logs a Umeng click event and opens
 * GroupDetailsActivity for the tapped group, passing its id as the groupId extra.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.Group;

final class MoreGroupItemClickListener implements AdapterView.OnItemClickListener {
    final MoreGroupActivity activity;

    MoreGroupItemClickListener(MoreGroupActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        UmengHelper.onEvent(this.activity.activity, "Click_cluster_Details");
        // The position indexes pageGroups, so that list must stay in the same order as the
        // adapter's rows.
        long groupId = ((Group) this.activity.pageGroups.get(index)).getGroupId();
        Intent intent = new Intent(this.activity.activity, GroupDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        this.activity.startActivity(intent);
    }
}
