/*
 * Handles the my-groups request for MyGroupActivity. On success, onDataLoaded clears the old
 * groups, stores the three lists from UserMedalInfo and merges them through mergeGroups. It keeps
 * the first group of each non-empty list as a marker for GroupListAdapter. It then sets the layout
 * to state 3 when allGroups is empty, or to state 2 otherwise, and installs a new adapter. A
 * failure shows state 1 only when no groups are loaded yet, so data that is already shown stays
 * visible.
 */
package com.jalviro.app.activity;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.UserMedalInfo;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.adapter.GroupListAdapter;

final class MyGroupResponseCallback implements ApiRequest.ApiCallback {
    final MyGroupActivity activity;
    final long groupId;

    MyGroupResponseCallback(MyGroupActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onDataLoaded((UserMedalInfo) baseModel);
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable throwable) {
        if (this.activity.allGroups.isEmpty()) {
            this.activity.loadFailedLayout.setState(1);
        }
    }

    public void onDataLoaded(UserMedalInfo result) {
        this.activity.clearGroups();
        this.activity.joinedGroups = result.getCreateList();
        this.activity.createdGroups = result.getManageList();
        this.activity.managedGroups = result.getJoinList();
        this.activity.mergeGroups();
        // Each marker is assigned only when its list is non-empty; otherwise the adapter receives
        // whatever the field holds after clearGroups.
        if (this.activity.joinedGroups.size() != 0) {
            this.activity.moreRequest = (Group) this.activity.joinedGroups.get(0);
        }
        if (this.activity.createdGroups.size() != 0) {
            this.activity.loadRequest = (Group) this.activity.createdGroups.get(0);
        }
        if (this.activity.managedGroups.size() != 0) {
            this.activity.refreshRequest = (Group) this.activity.managedGroups.get(0);
        }
        if (this.activity.allGroups.size() == 0) {
            // The empty-list drawable is set only for a logged-in session; otherwise state 3 uses
            // the layout's current drawable.
            if (AppState.getInstance().isLoggedIn()) {
                if (this.groupId == AppState.getInstance().getUserProfile().getUid()) {
                    this.activity.loadFailedLayout.setNorMalDrawable(R.drawable.no_join_group);
                } else {
                    this.activity.loadFailedLayout.setNorMalDrawable(R.drawable.no_join_group);
                }
            }
            this.activity.loadFailedLayout.setState(3);
        } else {
            this.activity.loadFailedLayout.setState(2);
        }
        this.activity.groupAdapter = new GroupListAdapter(this.activity.activity, this.activity.allGroups, this.activity.moreRequest, this.activity.loadRequest, this.activity.refreshRequest);
        this.activity.groupListView.setAdapter(this.activity.groupAdapter);
    }
}
