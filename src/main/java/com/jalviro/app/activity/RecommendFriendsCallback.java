/*
 * Callback for the recommended-friends request issued by FetchRecommendFriendsRunnable; it reaches
 * HomeActivity through that runnable.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.UserInfo;
import com.jalviro.app.utils.ApiRequest;

class RecommendFriendsCallback implements ApiRequest.ApiCallback<PagedListResult> {
    final FetchRecommendFriendsRunnable parent;

    RecommendFriendsCallback(FetchRecommendFriendsRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(int statusCode, String url, ApiResponse error, Throwable detailError) {
        // Failure only clears promptShown; the attention list is left as it was.
        parent.activity.promptShown = false;
    }

    @Override
    public void onSuccess(PagedListResult dataList) {
        // Items are loaded as UserInfo before getDataList is read.
        dataList.loadItems(UserInfo.class);
        // The old list object is cleared before the field is replaced, so any other holder of it
        // sees it empty.
        parent.activity.attentionList.clear();
        parent.activity.attentionList = dataList.getDataList();
        parent.activity.openAddAttention(parent.activity.attentionList);
    }
}
