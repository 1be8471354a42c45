/*
 * Handles the result of the more-groups request for MoreGroupActivity. A failure sets the tip
 * layout to state 1. A success casts the model to MyGroupResult, and onListLoaded rebuilds the
 * page: manual-list groups come first, then auto-list groups, all copied into pageGroups and
 * appended to allGroups. When allGroups is empty, it shows state 3 and stops. Otherwise it builds
 * a new GroupInfoAdapter from the page list, the manual-list ids, the last manual id and the types
 * map.
 */
package com.jalviro.app.activity;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.Group;
import com.jalviro.qmqzzs.model.MyGroupResult;
import com.jalviro.qmqzzs.widget.adapter.GroupInfoAdapter;

import java.util.ArrayList;
import java.util.List;

final class MoreGroupResponseCallback implements ApiRequest.ApiCallback {
    final MoreGroupActivity activity;

    MoreGroupResponseCallback(MoreGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess2(BaseModel baseModel) {
        onListLoaded((MyGroupResult) baseModel);
    }

    @Override
    public void onFailure(int code, String message, ApiResponse response, Throwable throwable) {
        this.activity.loadTipLayout.setState(1);
    }

    public void onListLoaded(MyGroupResult result) {
        this.activity.loadTipLayout.setState(2);
        this.activity.reservedGroups = result.getAutoList();
        this.activity.pendingGroups = result.getManualList();
        // The old id list is emptied before the field is pointed at the result's list.
        this.activity.groupIds.clear();
        this.activity.groupIds = result.getGroupIds();
        this.activity.pageGroups.clear();
        this.activity.pageGroups.addAll(this.activity.pendingGroups);
        this.activity.pageGroups.addAll(this.activity.reservedGroups);
        this.activity.allGroups.addAll(this.activity.pageGroups);
        // Tests allGroups after appending, so groups kept from an earlier load also keep the empty
        // state from showing.
        if (this.activity.allGroups.isEmpty()) {
            this.activity.loadTipLayout.setState(3);
            return;
        }
        this.activity.groupById = result.getTypes();
        // lastGroupId is the id of the last manual-list group, or 0 when that list is empty.
        if (this.activity.pendingGroups.isEmpty()) {
            this.activity.lastGroupId = 0;
        } else {
            this.activity.lastGroupId = ((Group) this.activity.pendingGroups.get(this.activity.pendingGroups.size() - 1)).getGroupId();
        }
        List groupIds = new ArrayList();
        for (int index = 0; index < this.activity.pendingGroups.size(); index++) {
            groupIds.add(Long.valueOf(((Group) this.activity.pendingGroups.get(index)).getGroupId()));
        }
        this.activity.adapter = new GroupInfoAdapter(this.activity.activity, this.activity.pageGroups, groupIds, this.activity.lastGroupId, this.activity.groupById);
        this.activity.listView.setAdapter(this.activity.adapter);
        this.activity.pageCount = this.activity.pendingGroups.size() + this.activity.reservedGroups.size();
        // For example, 3 manual and 5 auto groups give a pageCount of 8; with 20 ids in groupIds,
        // 8 < 15 and 20 > 8, so unregisterListeners runs instead of notifyDataSetChanged.
        if (this.activity.pageCount < 15 && this.activity.groupIds.size() > this.activity.pageCount) {
            this.activity.unregisterListeners();
        } else {
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
