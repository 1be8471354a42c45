/*
 * Handles the answer to FoundFriendFragment.loadFriends and writes the result into that fragment's
 * adapter, failure layout and list.
 */
package com.jalviro.qmqzzs.activity.fragment;

import android.view.View;

import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.LocateUserResult;

import java.util.List;

class UserListCallback implements ApiRequest.ApiCallback {

    final FoundFriendFragment fragment;

    UserListCallback(FoundFriendFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, ApiResponse response, Throwable e) {
        // State 1 is set only when the failure layout is visible; the refresh is always finished
        // with failure flags.
        if (fragment.loadFailedLayout.getVisibility() == View.VISIBLE) {
            fragment.loadFailedLayout.setState(1);
        }
        fragment.listView.finishRefreshWithState(true, false);
    }

    public void onUsersLoaded(LocateUserResult locateResult) {
        // The ids go to the adapter with a true flag and the rows are redrawn. An empty result
        // sets state 3, and a non-empty one sets state 2 only while the layout is visible. The
        // refresh is then finished and a jump to the first row is posted.
        List<Long> friends = locateResult.getUserIds();
        fragment.friendAdapter.addFriends(friends, true);
        
        fragment.friendAdapter.notifyDataSetChanged();

        if (friends.isEmpty()) {
            fragment.loadFailedLayout.setState(3);
        } else if (fragment.loadFailedLayout.getVisibility() == View.VISIBLE) {
            fragment.loadFailedLayout.setState(2);
        }
        fragment.listView.finishRefreshWithState(true, true);
        fragment.activity.postSafely(new ScrollToTopRunnable(this));
    }

    @Override
    public void onSuccess2(BaseModel model) {
        onUsersLoaded((LocateUserResult) model);
    }
}
