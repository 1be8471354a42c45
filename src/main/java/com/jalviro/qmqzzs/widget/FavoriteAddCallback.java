/*
 * Handles the reply to a request that adds a topic to favorites for a PostInfoTitle. Either
 * outcome hides the title's progress bar and shows its favorite label again. A failure shows a
 * tip. A success shows a confirmation, marks the owning activity as collected when there is one,
 * and sets the title's favorite flag.
 */
package com.jalviro.qmqzzs.widget;

import android.view.View;

import com.jalviro.app.R;
import com.jalviro.app.utils.ApiRequest;
import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.TopicInfo;

class FavoriteAddCallback implements ApiRequest.ApiCallback {
    final PostInfoTitle title;

    FavoriteAddCallback(PostInfoTitle title) {
        this.title = title;
    }

    @Override
    public void onFailure(int statdCode, String messageCode, ApiResponse response,
                          Throwable error) {
        title.progressBar.setVisibility(View.INVISIBLE);
        title.faviconText.setVisibility(View.VISIBLE);
        title.showMessage(title.context.getString(R.string.favicon_failed_tip));
    }

    @Override
    public void onSuccess2(BaseModel data) {
        // The model is cast to TopicInfo, so a reply of any other model type throws
        // ClassCastException here.
        onFavoriteAddSucceed((TopicInfo) data);
    }

    public void onFavoriteAddSucceed(TopicInfo t) {
        title.progressBar.setVisibility(View.INVISIBLE);
        title.faviconText.setVisibility(View.VISIBLE);
        title.showMessageRes(R.string.has_favicon);

        if( title.postInfoActivity!= null ){
            title.postInfoActivity.setCollected(true);
        }

        title.setHasFav(true);
    }
}
