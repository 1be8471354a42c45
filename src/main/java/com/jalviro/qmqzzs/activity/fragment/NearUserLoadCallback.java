/*
 * Receives the nearby-user response for FoundFriendFragment2. onSuccess2 casts the model to
 * LocateUserListResult for onNearUsersLoaded, which replaces the adapter items, sets tip state 3
 * for an empty list or state 2 if the tip is showing, ends the refresh and posts ScrollToTopTask.
 * onFailure sets tip state 1 only if the tip is showing, then ends the refresh.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.view.View;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.LocateUserListResult;
import com.jalviro.qmqzzs.model.NearbyUser;

import java.util.List;

class NearUserLoadCallback implements ApiRequest.ApiCallback {

    final FoundFriendFragment2 owner;

    NearUserLoadCallback(FoundFriendFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onFailure(int statusCode, String error_msg,
                          ApiResponse apiResponse, Throwable throwable) {
        if (owner.loadTipLayout.getVisibility() == View.VISIBLE) {
            owner.loadTipLayout
                    .setState(1);
        }
        owner.listView.finishRefreshWithState(true, false);
    }

    public void onNearUsersLoaded(LocateUserListResult result) {
        final List<NearbyUser> list = result.getList();
        // Items are replaced before the empty check, so an empty result also clears the old rows.
        owner.adapter.setItems(list, true);
        if (list.isEmpty()) {
            // State 3 is set for an empty list even when the tip is hidden.
            owner.loadTipLayout.setState(3);
        } else if (owner.loadTipLayout.getVisibility() == View.VISIBLE) {
            owner.loadTipLayout.setState(2);
        }
        owner.listView.finishRefreshWithState(true, true);

        // The scroll goes through activity.postSafely rather than calling setSelection directly.
        owner.activity.postSafely(new ScrollToTopTask(this));

    }

    @Override
    public void onSuccess2(BaseModel model) {
        onNearUsersLoaded((LocateUserListResult) model);
    }

}
