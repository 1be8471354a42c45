/*
 * Handles the result of a user-list request for AddAttentionActivity. onSuccess2 casts the model
 * to a PagedListResult and passes it to onListLoaded. onListLoaded replaces the activity's list,
 * advances its page counter and installs a new adapter built with the activity's uids. onFailure
 * only clears the loading flag and sets the tip layout to state 1.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.widget.adapter.UserListAdapter;

class AddAttentionCallback implements ApiRequest.ApiCallback {
    final AddAttentionActivity activity;

    AddAttentionCallback(AddAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, String s, ApiResponse resp, Throwable throwable) {
        // The loading flag is cleared only when the tip layout exists; without it, isLoading stays
        // true after a failure.
        if (activity.loadTipLayout != null) {
            activity.isLoading = false;
            activity.loadTipLayout.setState(1);
        }
    }

    public void onListLoaded(PagedListResult response) {
        activity.isLoading = false;
        response.loadItems(UserInfo.class);
        activity.dataList.clear();
        activity.dataList = response.getDataList();
        // The page counter advances even when the returned list is empty, so the empty case still
        // counts as a loaded page.
        activity.page++;
        if (!activity.dataList.isEmpty()) {
            activity.collectIds(activity.dataList);
            activity.adapter = new UserListAdapter(activity.activity, activity.dataList, activity.uids);
            activity.listView.setAdapter(activity.adapter);
            activity.loadTipLayout.setState(2);
        } else
            activity.loadTipLayout.setState(1);
    }

    @Override
    public void onSuccess2(BaseModel s) {
        onListLoaded((PagedListResult) s);
    }

}
