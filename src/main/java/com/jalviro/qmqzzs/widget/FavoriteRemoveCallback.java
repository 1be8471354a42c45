/*
 * Does the same work as the add callback but for removing a favorite. Both outcomes put the
 * favorite label back in place of the progress bar, and a failure shows a cancel-failed tip. A
 * success clears the title's favorite flag, shows a cancel-succeeded tip and, when the title has
 * an owning activity, marks it as no longer collected.
 */
package com.jalviro.qmqzzs.widget;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.TopicInfo;

class FavoriteRemoveCallback implements ApiRequest.ApiCallback {
    final PostInfoTitle title;

    FavoriteRemoveCallback(PostInfoTitle title) {
        this.title = title;
    }

    @Override
    public void onFailure(int statusCode, String messageCode, ApiResponse response,
                          Throwable error) {
        title.progressBar.setVisibility(View.INVISIBLE);
        title.faviconText.setVisibility(View.VISIBLE);
        title.showMessageRes(R.string.cancel_favicon_failed_tip);
    }

    @Override
    public void onSuccess2(BaseModel data) {
        // The model is cast to TopicInfo, so a reply of any other model type throws
        // ClassCastException here.
        onFavoriteRemoveSucceed((TopicInfo) data);
    }

    public void onFavoriteRemoveSucceed(TopicInfo t) {
        title.progressBar.setVisibility(View.INVISIBLE);
        title.faviconText.setVisibility(View.VISIBLE);
        title.setHasFav(false);
        title.showMessageRes(R.string.cancel_favicon_succeed_tip);
        if( title.postInfoActivity!= null ){
            title.postInfoActivity.setCollected(false);
        }
    }
}
