/*
 * Task that, for a logged-in user, requests page 1 of recommended friends for the current uid. The
 * reply is parsed as PagedListResult and passed to RecommendFriendsCallback, which reaches
 * HomeActivity through this runnable's activity field.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.utils.request.RequestParams;
import com.jalviro.qmqzzs.model.PagedListResult;

class FetchRecommendFriendsRunnable implements Runnable {
    final HomeActivity activity;

    FetchRecommendFriendsRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When logged out, nothing is sent and no callback runs.
        if (AppState.getInstance().isLoggedIn()) {
            RequestParams params = new RequestParams();
            params.put("uid", AppState.getInstance().getUserProfile().getUid());
            params.put("page", 1);
            ApiRequest.request(activity.activity, PagedListResult.class,
                    "http://service.app.example/appservice/relation/get_recomm_fri", params, true, true,
                    new RecommendFriendsCallback(this), true);
        }
    }
}
