/*
 * Click listener for MyGroupActivity's list that logs a Umeng event and opens GroupDetailsActivity
 * with the tapped group's id. When the viewed uid differs from the logged-in user's uid, it uses
 * startActivity. For the user's own list it uses startActivityForResult with request code 100, so
 * the activity can react when the details screen returns.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.session.AppState;

final class MyGroupItemClickListener implements AdapterView.OnItemClickListener {
    final MyGroupActivity activity;

    MyGroupItemClickListener(MyGroupActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        long groupId = ((Group) this.activity.allGroups.get(position)).getGroupId();
        UmengHelper.onEvent(this.activity.activity, "Click_cluster_Details");
        Intent intent;
        // Reads the profile's uid, so a profile must be present in AppState when an item is
        // tapped.
        if (this.activity.uid != AppState.getInstance().getUserProfile().getUid()) {
            intent = new Intent(this.activity.activity, GroupDetailsActivity.class);
            intent.putExtra("groupId", groupId);
            this.activity.startActivity(intent);
            return;
        }
        String groupName = ((Group) this.activity.allGroups.get(position)).getName();
        intent = new Intent(this.activity.activity, GroupDetailsActivity.class);
        intent.putExtra("groupId", groupId);
        this.activity.startActivityForResult(intent, 100);
    }
}
